package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Images and text lines, in three groups: what every screen draws (loadCommon), the in-game
 * menu's (load adds them, unload drops them) and the main menu's (loadMainMenu,
 * unloadMainMenu). A strip image is cut into tiles of equal width.
 */
public final class Assets {

	// frame tiles: 0 top-left, 1 top, 2 top-right, 3 right, 4 bottom-right, 5 bottom,
	// 6 bottom-left, 7 left
	public static Image[] frameBorder;
	public static Image[] frameBorderAlt;
	public static Image leftButton;
	public static Image rightButton;
	public static Image centerButton;
	// 0-9 and the separator
	public static Image[] digits;
	public static Image cornerIcon;

	public static Image[] compareArrows;
	public static Image buttonImage;
	public static Image[] icons;
	public static Image[] tabIcons;
	public static Image tabStrip;
	public static Image headerImage;
	public static Image[] heroPortraits;
	public static Image[][] slotImages;

	public static Image menuBackground;
	public static Image toggleImage;
	public static String[] aboutLines;
	public static String[] helpLines;

	/**
	 * What every screen draws: frames, buttons and digits.
	 */
	public static void loadCommon() {
		if (frameBorder != null) {
			return;
		}
		frameBorder = strip("/g/frame.png", 8);
		frameBorderAlt = strip("/g/frame2.png", 8);
		leftButton = image("/g/left.png");
		rightButton = image("/g/right.png");
		centerButton = image("/g/center.png");
		digits = strip("/g/digits.png", 11);
		cornerIcon = image("/g/corner.png");
	}

	/**
	 * The common images and the in-game menu's, with a portrait and four skill images for each
	 * hero of the party.
	 */
	public static void load() {
		loadCommon();
		compareArrows = strip("/g/arrows.png", 3);
		buttonImage = image("/g/button.png");
		icons = strip("/g/icons.png", 9);
		tabIcons = strip("/g/tabs.png", 6);
		tabStrip = image("/g/tabstrip.png");
		headerImage = image("/g/header.png");
		heroPortraits = new Image[Codec.heroCount];
		slotImages = new Image[Codec.heroCount][];
		for (int i = 0; i < Codec.heroCount; i++) {
			heroPortraits[i] = image("/g/hero" + Codec.heroes[i].kind + ".png");
			slotImages[i] = strip("/g/skill" + Codec.heroes[i].kind + ".png", 4);
		}
	}

	public static void unload() {
		compareArrows = null;
		buttonImage = null;
		icons = null;
		tabIcons = null;
		tabStrip = null;
		headerImage = null;
		heroPortraits = null;
		slotImages = null;
	}

	public static void loadMainMenu() {
		menuBackground = image("/g/menu.png");
		toggleImage = image("/g/toggle.png");
		try {
			String globalInfo = DataReader.getInstance().readFile("/datas/global.inf");
			aboutLines = DataReader.parseList(DataReader.getValue(globalInfo, "about"));
			helpLines = DataReader.parseList(DataReader.getValue(globalInfo, "help"));
		} catch (IOException e) {
			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + e);
			e.printStackTrace();
			Log.flush();
		}
	}

	public static void unloadMainMenu() {
		menuBackground = null;
		toggleImage = null;
		aboutLines = null;
		helpLines = null;
	}

	private static Image image(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + path + " " + e);
			Log.flush();
			return null;
		}
	}

	private static Image[] strip(String path, int count) {
		Image whole = image(path);
		Image[] tiles = new Image[count];
		int width = whole.getWidth() / count;
		for (int i = 0; i < count; i++) {
			tiles[i] = Image.createImage(whole, i * width, 0, width, whole.getHeight(), 0);
		}
		return tiles;
	}
}
