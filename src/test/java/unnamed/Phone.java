package unnamed;

import java.awt.Graphics2D;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The game as a player has it: the MIDlet started once in MicroEmulator's Headless, keys pressed
 * through the Ticker, each followed by a paint into an off-screen image.
 */
final class Phone {

	static final int SELECT = KeyCodes.SELECT, BACK = KeyCodes.BACK, FIRE = KeyCodes.FIRE;
	static final int UP = KeyCodes.UP, DOWN = KeyCodes.DOWN, LEFT = KeyCodes.LEFT, RIGHT = KeyCodes.RIGHT;

	static Ticker ticker;
	private static Image canvas;

	static synchronized void start() throws Exception {
		if (ticker != null) {
			return;
		}
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice", "208", "208",
				"com.molyfun.spicyredcliff.mian.SpicyRedCliff" });
		ticker = Ticker.getInstance();
		canvas = Image.createImage(208, 208);
		long end = System.currentTimeMillis() + 20000;
		while (!(screen() instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	static Screen screen() throws Exception {
		return (Screen) get(ticker, "screen");
	}

	static void press(int... keys) {
		for (int i = 0; i < keys.length; i++) {
			ticker.keyPressed(keys[i]);
			ticker.keyReleased(keys[i]);
			paint();
		}
	}

	static void paint() {
		ticker.paint(canvas.getGraphics());
	}

	/** Whether one paint draws this string whole. */
	static boolean shows(String line) {
		final StringBuffer text = new StringBuffer("\n");
		J2SEMutableImage image = new J2SEMutableImage(208, 208);
		Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
		awt.setClip(0, 0, 208, 208);
		ticker.paint(new J2SEDisplayGraphics(awt, image) {
			public void drawString(String s, int x, int y, int anchor) {
				text.append(s).append('\n');
			}
		});
		return text.toString().indexOf("\n" + line + "\n") > -1;
	}

	/** Lets the loop run n more updates. */
	static void frames(int n) throws InterruptedException {
		int end = Ticker.frame + n;
		long deadline = System.currentTimeMillis() + 5000;
		while (Ticker.frame < end) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the game loop stopped");
			}
			Thread.sleep(10);
		}
		paint();
	}

	/** The main menu, as after a quit, with no game under way. */
	static MainMenuScreen menu() throws Exception {
		start();
		Session.end();
		Inventory.clear();
		ticker.changeScreen((byte) 0, 0, -1);
		return (MainMenuScreen) screen();
	}

	/** 新游戏 from the main menu: the game screen on the field. */
	static GameScreen newGame() throws Exception {
		menu();
		press(SELECT);
		return (GameScreen) screen();
	}

	/** New Game, then the in-game menu on tab n. */
	static ItemScreen menuTab(int n) throws Exception {
		newGame();
		press(SELECT);
		for (int i = 0; i < n; i++) {
			press(RIGHT);
		}
		return ItemScreen.getInstance();
	}

	static Object get(Object owner, String name) throws Exception {
		Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner instanceof Class ? null : owner);
	}

	static int number(Object owner, String name) throws Exception {
		return ((Number) get(owner, name)).intValue();
	}
}
