package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas and its loop: every 50 ms the current Screen updates and is painted. Keys, releases
 * and the pointer go to the current Screen. Screen ids: 0 the main menu, 2 the game screen.
 */
public final class Ticker extends Canvas implements Runnable {

	private static Ticker instance;

	/** Frames since start; screens read it for their blinking. */
	public static int frame = 0;

	private Screen screen;

	private Ticker() {
		setFullScreenMode(true);
		KeyCodes.screenWidth = getWidth();
		KeyCodes.screenHeight = getHeight();
		KeyCodes.centerX = KeyCodes.screenWidth / 2;
		KeyCodes.centerY = KeyCodes.screenHeight / 2;
		new Thread(new Progress()).start();
		this.screen = new LogoScreen();
		this.screen.reset();
		this.screen.show(0);
		new Thread(this).start();
	}

	public static Ticker getInstance() {
		if (instance == null) {
			instance = new Ticker();
		}
		return instance;
	}

	/**
	 * Releases the current screen and starts screen id. next is not used by any screen.
	 */
	public final synchronized void changeScreen(byte id, int param, int next) {
		this.screen.release();
		switch (id) {
			case 0:
				this.screen = new MainMenuScreen(param);
				break;
			case 2:
				this.screen = new GameScreen();
				break;
		}
		this.screen.reset();
		this.screen.show(param);
	}

	public final void run() {
		while (true) {
			long start = System.currentTimeMillis();
			synchronized (this) {
				this.screen.update();
				frame++;
			}
			repaint();
			long rest = 50 - (System.currentTimeMillis() - start);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	protected final synchronized void paint(Graphics g) {
		this.screen.paint(g);
	}

	protected final synchronized void keyPressed(int keyCode) {
		this.screen.onKeyPressed(keyCode);
	}

	protected final synchronized void keyReleased(int keyCode) {
		this.screen.onKeyReleased(keyCode);
	}

	protected final synchronized void pointerPressed(int x, int y) {
		this.screen.onPointerEvent(x, y);
	}
}
