/*
 * Shows a three-slot save and load screen and moves game state between memory and the RMS record
 * store "SpicyRedCliff". loadInfo reads the slot summaries from record 1, or, when that record is
 * missing, adds four placeholder records and writes empty summaries. handleKey drives a small
 * state machine (0 slot list, 1 confirm or notice, 2 saving, 3 saved), and paint draws the list
 * plus the overlay for the current state. update does the actual record read or write once dirty
 * is set. The static readMode chooses loading or saving in all three, and mode chooses where
 * handleBack goes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveManager {

	/**
	 * 0 is the slot list, 1 the overwrite prompt when saving or the notice or loading box when
	 * loading, 2 saving and 3 saved; reset() returns it to 0.
	 */
	private byte state = 0;

	/**
	 * Ranges 0 to 2; it indexes slots and, plus 2, gives the slot's record id.
	 */
	private byte cursor = 0;

	/**
	 * Set for each slot in paint: red 16711680 (0xFF0000) for the cursor slot, white 16777215
	 * otherwise.
	 */
	private int color = 0;

	/**
	 * Tested in update as --timer <= 10; from reset's 0 the first decrement gives -1, so the
	 * record work runs on the first update after dirty is set.
	 */
	private byte timer = 0;

	private Layout layout = Layout.getInstance();

	/**
	 * Reused by every save to stamp the slot summary with month, day and time.
	 */
	private Calendar calendar;
	private Date date;

	/**
	 * By use: 0 is the hint at the top, 1 the saving box, 2 the saved box, 3 the overwrite prompt,
	 * 4 the no-save notice, 5 the empty-slot text and 6 the loading box.
	 */
	private String[] labels = new String[] {

		"上下选择条目", "存储中...",

		"存储成功",

		"确定覆盖?", "无可用存档", "空", "读取中..."};

	// Summaries of the three save slots, kept in record 1
	private String[] slots = new String[] { "空", "空", "空"};

	/**
	 * handleBack reaches the screen through this static, so getInstance must have run before any
	 * back key or finished load.
	 */
	private static SaveManager instance;

	/**
	 * Read only by handleBack: 0 returns to the menu or enters the game, 2 clears GameData, other
	 * values do nothing.
	 */
	private static byte mode = 0;

	/**
	 * True makes handleKey, paint and update act as the load screen; false makes them act as the
	 * save screen.
	 */
	private static boolean readMode = true;

	private SaveManager() {

		this.calendar = Calendar.getInstance();

		// Fixing the zone makes the hour in saved summaries independent of the device's own zone
		// setting.
		this.calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		this.date = new Date();
	}

	public static SaveManager getInstance() {

		// Created on first call; later calls return the same object, so cursor, slots and flags
		// carry over between visits to the screen.
		if (instance == null) {

			instance = new SaveManager();
		}

		return instance;
	}

	/**
	 * Used after a load finishes and when a key dismisses the saved notice; slots, mode and
	 * readMode are left unchanged.
	 */
	private void reset() {
		timer = 0;
		this.state = 0;
		this.cursor = 0;
		this.hasSelection = false;
		this.dirty = false;
		this.saved = false;
	}

	public final void loadInfo() {
		DataInputStream dataInputStream = null;
		ByteArrayInputStream byteArrayInputStream = null;
		byte[] buffer = null;

		// The store is left open when this method ends; update reopens it only when storeOpen is
		// false.
		openStore();

		try {

			Log.write(" iam in loadinfo 1");
			// A fresh store has no record 1, so the InvalidRecordIDException branch below is how a
			// first run is detected.
			buffer = store.getRecord(1);

			Log.write(" iam in loadinfo 2");
		} catch (RecordStoreNotOpenException ex) {

			Log.write(
					"<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + ex);
			ex.printStackTrace();

			Log.flush();
		} catch (InvalidRecordIDException ex) {

			Log.write(
					"<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + ex);
			ex.printStackTrace();

			Log.flush();

			// First run: create the info record and the three slot records
			byte[] empty = new byte[1];

			Log.write(" iam in loadinfo 3");

			try {

				// A new store numbers records from 1, so these four adds give record 1 for the
				// summaries and records 2 to 4 for the slots that update addresses as cursor + 2.
				Log.write(store.addRecord(empty, 0, empty.length));

				Log.write(store.addRecord(empty, 0, empty.length));

				Log.write(store.addRecord(empty, 0, empty.length));

				Log.write(store.addRecord(empty, 0, empty.length));

				// Writes the three default empty markers into record 1; slots already holds them,
				// so there is nothing to read and the method returns.
				saveInfo();

			} catch (RecordStoreNotOpenException ex1) {

				Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
						ex1);

				ex1.printStackTrace();

				Log.flush();

			} catch (RecordStoreFullException ex1) {

				Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
						ex1);

				ex1.printStackTrace();

				Log.flush();

			} catch (RecordStoreException ex1) {

				Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
						ex1);

				ex1.printStackTrace();

				Log.flush();
			}

			return;

		} catch (RecordStoreException ex) {

			Log.write(
					"<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + ex);
			ex.printStackTrace();

			Log.flush();
		}

		byteArrayInputStream = new ByteArrayInputStream(buffer);

		dataInputStream = new DataInputStream(byteArrayInputStream);

		try {

			// A one-byte placeholder fails this test and the defaults stay; a record from saveInfo
			// holds three length-prefixed strings, 15 bytes when all three are the 3-byte empty
			// marker.
			if (buffer.length >= 2) {
				for (byte b = 0; b < this.slots.length; b = (byte) (b + 1))
					this.slots[b] = dataInputStream.readUTF();
			}
		} catch (IOException iOException) {

			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
					iOException);

			iOException.printStackTrace();

			Log.flush();
		} finally {

			try {

				byteArrayInputStream.close();

				dataInputStream.close();

			} catch (IOException iOException) {

				iOException.printStackTrace();

				Log.write("IOException    ^^^^    " + iOException);
			}
		}
	}

	public static void setReadMode(boolean read) {

		readMode = read;
	}

	public static void setMode(byte newMode) {

		mode = newMode;
	}

	private static RecordStore store;

	private static boolean storeOpen = false;

	private boolean hasSelection = false;
	private boolean dirty = false;
	private boolean saved = false;

	public final void handleKey(int keyCode) {
		if (readMode) {
			switch (this.state) {

				case 0:
					// Up and down wrap around the three slots
					if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
						// Example: cursor 0 becomes -1, fails the > -1 test and wraps to 2.
						this.cursor = (byte) (--cursor > -1 ? cursor : 2);

						return;
					}

					if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
						++cursor;
						// Example: cursor 2 becomes 3, fails the < 3 test and wraps to 0.
						this.cursor = (byte) (cursor < 3 ? cursor : 0);
						return;
					}

					if (keyCode == KeyCodes.FIRE || keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5) {
						// An occupied slot starts a load through dirty; an empty one opens state 1
						// with the no-save notice instead.
						if (!this.slots[this.cursor].equals("空")) {
							this.hasSelection = true;
							this.dirty = true;
						} else {
							this.hasSelection = false;
						}
						this.state = 1;
						return;
					}
					if (keyCode == KeyCodes.BACK) {
						handleBack();
						return;
					}
					break;

				case 1:
					// Any key dismisses the no-save notice; while a load is pending, keys are
					// ignored.
					if (!this.hasSelection) {
						this.state = 0;
					}
					break;
			}
			return;
		}

		switch (this.state) {
			case 0:
				if (keyCode == KeyCodes.UP || keyCode == Canvas.KEY_NUM2) {
					this.cursor = (byte) (--cursor > -1 ? cursor : 2);
					return;
				}

				if (keyCode == KeyCodes.DOWN || keyCode == Canvas.KEY_NUM8) {
					++cursor;
					this.cursor = (byte) (cursor < 3 ? cursor : 0);
					return;
				}

				if (keyCode == KeyCodes.FIRE || keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5) {
					// An empty slot skips the overwrite prompt and goes straight to saving.
					if (this.slots[this.cursor].equals("空")) {

						this.dirty = true;

						this.state = 2;

						return;
					}

					// Occupied slot: ask before overwriting
					this.state = 1;

					return;
				}
				if (keyCode == KeyCodes.BACK) {
					handleBack();
				}
				return;

			case 1:
				if (keyCode == KeyCodes.FIRE || keyCode == KeyCodes.SELECT || keyCode == Canvas.KEY_NUM5) {

					// Confirming the overwrite starts the same save path as an empty slot.
					this.dirty = true;

					this.state = 2;

					return;
				}
				if (keyCode == KeyCodes.BACK) {
					this.state = 0;
				}

				return;

			case 2:
				// Keys are ignored while a save is pending.
				return;

			case 3:
				// Any key after a successful save returns to the list with all flags cleared.
				reset();
				break;
		}
	}

	/**
	 * In mode 0, dirty is true here when update calls this after loading a slot, so leaving then
	 * enters the game instead of showing the main list.
	 */
	private static void handleBack() {

		if (mode == 0) {

			if (instance.dirty) {

				instance.reset();

				MainMenuScreen.enterGame();

				return;
			}

			MainMenuScreen.showMainList();

			return;
		}

		if (mode == 2) {

			GameData.clear();

			return;
		}
	}

	public final void paint(Graphics g) {
		Widgets.drawFrame(g, 16, 0, 176, 204);
		g.setFont(Fonts.font);

		g.setColor(16777215);

		g.drawString(labels[0], KeyCodes.centerX, 4, Graphics.TOP | Graphics.HCENTER);

		g.setFont(Fonts.font);

		// Slot boxes sit at y = 24, 76 and 128: 48 pixels tall on a 52-pixel step, leaving 4-pixel
		// gaps.
		for (byte b = 0; b < 3; b = (byte) (b + 1)) {

			Widgets.drawFrameAlt(g, 33, 24 + b * 52, 142, 48);

			if (this.cursor == b) {
				this.color = 16711680;
			} else {
				this.color = 16777215;
			}

			if (this.slots[b].equals("空")) {
				Widgets.drawText(g, labels[5], this.color, 33, 24 + b * 52, 142, 48);
			} else {
				// Summary text starts 2 pixels in from the box's left edge and is clipped to a
				// height of 46.
				TextRenderer.drawClippedText(g, this.slots[b], this.color, 35, 24 + b * 52, 142, 46);
			}
		}

		Widgets.drawLeftButton(g, 19, 201, 189, 201);

		Widgets.drawRightButton(g, 19, 201, 189, 201);

		// The load screen has an overlay only in state 1: the no-save notice or the loading box.
		if (readMode) {
			switch (this.state) {

				case 1:

					if (!this.hasSelection) {

						Widgets.drawFrame(g, 44, 90, 120, 32);

						Widgets.drawText(g, labels[4], 16711680, 44, 90, 120, 32);

						return;
					}
					Widgets.drawFrame(g, 44, 90, 120, 32);
					Widgets.drawText(g, labels[6], 16711680, 44, 90, 120, 32);
					break;
			}

			return;
		}

		switch (this.state) {

			case 1:

				// The overwrite prompt uses a taller frame with its own pair of soft-key buttons
				// inside it.
				Widgets.drawFrame(g, 44, 42, 120, 120);

				Widgets.drawText(g, labels[3], 16711680, 44, 42, 120, 98);

				Widgets.drawLeftButton(g, 46, 160, 162, 160);

				Widgets.drawRightButton(g, 46, 160, 162, 160);

				return;

			case 2:

				Widgets.drawFrame(g, 44, 90, 120, 32);

				Widgets.drawText(g, labels[1], 16711680, 44, 90, 120, 32);

				return;

			case 3:

				Widgets.drawFrame(g, 44, 90, 120, 32);
				Widgets.drawText(g, labels[2], 16711680, 44, 90, 120, 32);

				break;
		}
	}

	public final void update() {
		if (readMode) {

			if (this.dirty && --timer <= 10) {

				if (!storeOpen) {
					openStore();
				}

				// Slot records start at id 2; record 1 holds the summaries
				int index = this.cursor + 2;
				ByteArrayInputStream byteArrayInputStream = null;

				DataInputStream dataInputStream = null;
				try {

					byte[] recordData = store.getRecord(index);

					byteArrayInputStream = new ByteArrayInputStream(recordData);

					dataInputStream = new DataInputStream(byteArrayInputStream);

					// These reads must mirror the write order in the save branch below, GameData,
					// Codec, Inventory, ItemIO, since all four share one stream.
					GameData.read(dataInputStream);

					Codec.read(dataInputStream);

					Inventory.read(dataInputStream);

					ItemIO.read(dataInputStream);

				} catch (RecordStoreNotOpenException ex) {

					Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
							ex);

					ex.printStackTrace();

					Log.flush();
				} catch (InvalidRecordIDException ex) {

					Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
							ex);

					ex.printStackTrace();

					Log.flush();
				} catch (RecordStoreException ex) {

					Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
							ex);

					ex.printStackTrace();

					Log.flush();
				} catch (IOException ex) {

					Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
							ex);

					ex.printStackTrace();

					Log.flush();

				} finally {

					try {

						byteArrayInputStream.close();

						dataInputStream.close();
					} catch (IOException ex) {

						ex.printStackTrace();

						System.out
								.println("IOException ^^^^ " + ex);
					}
				}

				closeStore();

				// dirty is still true here, so in mode 0 handleBack resets the screen and enters
				// the game.
				handleBack();
			}
		} else {
			if (this.dirty && --timer <= 10) {

				if (!storeOpen) {
					openStore();
				}

				int index = this.cursor + 2;

				this.saved = false;
				byte[] dataToSave = null;

				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

				DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

				String slotSummary = null;
				try {

					// GameData.write and Codec.write return text that becomes the start of the
					// slot summary; Inventory and ItemIO add only bytes to the stream.
					slotSummary = GameData.write(dataOutputStream) + Codec.write(dataOutputStream);
					Inventory.write(dataOutputStream);
					ItemIO.write(dataOutputStream);

					dataOutputStream.flush();

					byteArrayOutputStream.flush();

					dataToSave = byteArrayOutputStream.toByteArray();

					this.date.setTime(System.currentTimeMillis());

					this.calendar.setTime(this.date);

					int month = this.calendar.get(Calendar.MONTH) + 1;

					int day = this.calendar.get(Calendar.DATE);

					int hour = this.calendar.get(Calendar.HOUR_OF_DAY);

					slotSummary = slotSummary + month + "月" + day + "日\u3000" + hour + ":" +

							((this.calendar.get(Calendar.MINUTE) < 10) ?
									("0" + this.calendar.get(Calendar.MINUTE)) : (String.valueOf(this.calendar.get(Calendar.MINUTE))));

					// The summary takes the slot, and reaches record 1 through saveInfo() below,
					// only once the slot record has been written.
					Log.write(" summ=" + slotSummary);

				} catch (IOException ex) {

					Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
							ex);

					ex.printStackTrace();

					Log.flush();
				} finally {

					try {

						dataOutputStream.close();

						byteArrayOutputStream.close();
					} catch (IOException ex) {

						Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
								ex);

						ex.printStackTrace();

						Log.flush();
					}
				}

				try {

					// setRecord replaces the whole slot record; the in-memory summary changes only
					// if this call succeeds.
					store.setRecord(index, dataToSave, 0, dataToSave.length);

					this.slots[index - 2] = slotSummary;

					this.saved = true;

					Log.write(" iam here 9");
				} catch (RecordStoreNotOpenException ex) {

					Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
							ex);

					ex.printStackTrace();

					Log.flush();
				} catch (RecordStoreFullException ex) {

					Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
							ex);

					ex.printStackTrace();

					Log.flush();
				} catch (RecordStoreException ex) {

					Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
							ex);

					ex.printStackTrace();

					Log.flush();
				}

				// Record 1 is rewritten from slots whether or not the slot write succeeded; this
				// must come before closeStore because it writes through store.
				saveInfo();

				closeStore();

				// Clearing dirty makes this block run once per confirmed save.
				this.dirty = false;

				// A failed write shows no saved notice: the slot list comes back as it was.
				if (!this.saved) {
					this.state = 0;
				}
			}

			// Outside the dirty block, so state is forced to 3 on every update until a key in
			// state 3 calls reset() and clears saved.
			if (this.saved) {
				this.state = 3;
			}
		}
	}

	private static void openStore() {
		try {

			// The true argument creates the store if it does not exist; storeOpen is set only when
			// opening succeeds.
			store = RecordStore.openRecordStore("SpicyRedCliff", true);

			storeOpen = true;

		} catch (RecordStoreFullException ex) {

			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
					ex);

			ex.printStackTrace();

			Log.flush();
		} catch (RecordStoreNotFoundException ex) {

			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
					ex);

			ex.printStackTrace();

			Log.flush();
		} catch (RecordStoreException ex) {

			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
					ex);

			ex.printStackTrace();

			Log.flush();
		}

	}

	private static void closeStore() {
		try {

			store.closeRecordStore();

			// storeOpen goes false only when the close succeeds.
			storeOpen = false;

		} catch (RecordStoreNotOpenException ex) {

			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
					ex);

			ex.printStackTrace();

			Log.flush();
		} catch (RecordStoreException ex) {

			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
					ex);

			ex.printStackTrace();

			Log.flush();
		}

	}

	/**
	 * Needs an open store; it is called from loadInfo's first-run branch and after each save,
	 * before the store is closed.
	 */
	private void saveInfo() {
		ByteArrayOutputStream byteArrayOutputStream = null;

		DataOutputStream dataOutputStream = null;

		byte[] dataToSave = null;

		byteArrayOutputStream = new ByteArrayOutputStream();

		dataOutputStream = new DataOutputStream(byteArrayOutputStream);

		try {

			// Each writeUTF adds a 2-byte length and the string's modified UTF-8 bytes, in the
			// order loadInfo reads them back.
			for (byte b = 0; b < this.slots.length; b = (byte) (b + 1))
				dataOutputStream.writeUTF(this.slots[b]);

			dataOutputStream.flush();

			byteArrayOutputStream.flush();

			dataToSave = byteArrayOutputStream.toByteArray();
		} catch (IOException ex) {

			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
					ex);

			ex.printStackTrace();

			Log.flush();
		} finally {

			try {

				dataOutputStream.close();

				byteArrayOutputStream.close();
			} catch (IOException ex) {

				Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
						ex);

				ex.printStackTrace();

				Log.flush();
			}
		}

		try {

			// Record 1 must already exist, which loadInfo's first-run branch ensures.
			store.setRecord(1, dataToSave, 0, dataToSave.length);

		} catch (RecordStoreNotOpenException ex) {

			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
					ex);

			ex.printStackTrace();

			Log.flush();
		} catch (RecordStoreFullException ex) {

			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
					ex);

			ex.printStackTrace();

			Log.flush();
		} catch (RecordStoreException ex) {

			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" +
					ex);

			ex.printStackTrace();

			Log.flush();
		}

	}
}
