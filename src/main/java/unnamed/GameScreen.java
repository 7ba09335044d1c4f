package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen 2, the game: a plain field, from which the left soft key opens the menu (ItemScreen),
 * '#' the save screen and '*' the item panel. Keys, update and paint go to whichever is open, as
 * GameData's mode says; the message is drawn last.
 */
public final class GameScreen extends Screen {

	private GameData gameData = GameData.instance;
	private ItemPanel itemPanel = new ItemPanel();

	public final void onKeyPressed(int keyCode) {
		switch (this.gameData.mode) {
			case 0:
				if (this.gameData.isDialogOpen()) {
					this.gameData.setDialogOpen(false);
					return;
				}
				if (keyCode == KeyCodes.SELECT) {
					ItemScreen.getInstance().setGameData(this.gameData);
					ItemScreen.getInstance().reset();
					this.gameData.setMode(1);
				} else if (keyCode == Canvas.KEY_POUND) {
					SaveManager.setMode((byte) 2);
					SaveManager.setReadMode(false);
					SaveManager.getInstance().loadInfo();
					this.gameData.setMode(2);
				} else if (keyCode == Canvas.KEY_STAR) {
					this.itemPanel.open();
					this.gameData.setMode(3);
				}
				return;
			case 1:
				ItemScreen.getInstance().onKeyPressed(keyCode);
				if (this.gameData.mode == 0) {
					ItemScreen.getInstance().release();
				}
				return;
			case 2:
				SaveManager.getInstance().handleKey(keyCode);
				return;
			case 3:
				this.itemPanel.onKey(keyCode);
				// A choice closes the panel and spends one of the item.
				if (this.itemPanel.selectedSlot > -1) {
					String name = ItemData.nameOf(Inventory.slotAt((byte) 5, this.itemPanel.selectedSlot).getId());
					Inventory.remove((byte) 5, this.itemPanel.selectedSlot, 1);
					this.itemPanel.active = false;
					this.gameData.showMessage(" \u4f7f\u7528\u4e86" + name + " ");
					this.gameData.setDialogOpen(true);
				}
				if (!this.itemPanel.active) {
					this.gameData.setMode(0);
				}
				return;
		}
	}

	public final void onKeyReleased(int keyCode) {
		if (this.gameData.mode == 1) {
			ItemScreen.getInstance().onKeyReleased(keyCode);
		}
	}

	public final void onPointerEvent(int x, int y) {
	}

	public final void paint(Graphics g) {
		Screen.restoreClip(g);
		switch (this.gameData.mode) {
			case 1:
				// ItemScreen draws the message itself.
				ItemScreen.getInstance().paint(g);
				return;
			case 2:
				SaveManager.getInstance().paint(g);
				break;
			default:
				g.setColor(0x335533);
				g.fillRect(0, 0, KeyCodes.screenWidth, KeyCodes.screenHeight);
				Widgets.drawLeftButton(g, 19, 201, 189, 201);
				Widgets.drawRightButton(g, 19, 201, 189, 201);
				if (this.gameData.mode == 3) {
					this.itemPanel.draw(g);
				}
				break;
		}
		this.gameData.paint(g);
	}

	public final void update() {
		switch (this.gameData.mode) {
			case 1:
				ItemScreen.getInstance().update();
				break;
			case 2:
				SaveManager.getInstance().update();
				break;
		}
	}

	public final void reset() {
	}

	public final void release() {
		GameData.clear();
	}

	public final void show(int param) {
	}
}
