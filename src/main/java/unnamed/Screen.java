package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. Ticker hands keys, pointer, update and paint to the current one.
 */
public abstract class Screen {

	public abstract void onKeyPressed(int keyCode);

	public abstract void onKeyReleased(int keyCode);

	public abstract void onPointerEvent(int x, int y);

	public abstract void paint(Graphics g);

	public abstract void update();

	public abstract void reset();

	public abstract void release();

	public abstract void show(int param);

	/**
	 * Sets the clip back to the whole screen.
	 */
	public static void restoreClip(Graphics g) {
		g.setClip(0, 0, KeyCodes.screenWidth, KeyCodes.screenHeight);
	}
}
