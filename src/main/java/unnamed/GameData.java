package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The game screen's state: what is open over the field (mode 0 the field, 1 the menu, 2 the save
 * screen, 3 the item panel) and the message box. Its part of a save is who is in the party.
 */
public final class GameData {

	public static GameData instance = new GameData();

	int mode = 0;
	String message = "";
	private boolean dialogOpen = false;

	public final void showMessage(String text) {
		this.message = text;
	}

	public final void setDialogOpen(boolean open) {
		this.dialogOpen = open;
	}

	public final boolean isDialogOpen() {
		return this.dialogOpen;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Closes whatever is open over the field, the message too.
	 */
	public static void clear() {
		instance.mode = 0;
		instance.dialogOpen = false;
	}

	/**
	 * Draws the open message, if any.
	 */
	public final void paint(Graphics g) {
		if (this.dialogOpen) {
			Widgets.drawFrame(g, 24, 84, 160, 40);
			Widgets.drawText(g, this.message, 0xFFFFFF, 24, 84, 160, 40);
		}
	}

	/**
	 * Writes the kind of each hero of the party; returns the leader's name for the slot summary.
	 */
	public static String write(DataOutputStream out) throws IOException {
		out.writeByte(Codec.heroCount);
		for (int i = 0; i < Codec.heroCount; i++) {
			out.writeByte(Codec.heroes[i].kind);
		}
		return Hero.name(Codec.heroes[0].kind) + " ";
	}

	/**
	 * Makes the party of the save; Codec and ItemIO then read each hero's state.
	 */
	public static void read(DataInputStream in) throws IOException {
		Codec.heroCount = in.readByte();
		Codec.heroes = new Hero[Codec.heroCount];
		for (int i = 0; i < Codec.heroCount; i++) {
			Codec.heroes[i] = new Hero(in.readByte());
		}
	}
}
