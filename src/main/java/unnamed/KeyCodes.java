package unnamed;

/**
 * Key codes as the device sends them, and the screen size the Ticker reads from its canvas.
 */
public final class KeyCodes {

	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	/** The centre key. */
	public static final int FIRE = -5;
	/** The left soft key (OK). */
	public static final int SELECT = -6;
	/** The right soft key (back). */
	public static final int BACK = -7;

	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;

	/** A setting: true draws OK on the right and back on the left. */
	public static boolean swapSides = false;

	public static final byte gameScreenId = 2;
}
