/*
 * Shows a splash screen. The constructor loads shared assets and reads logo strings from the
 * "alllogos" entry of /datas/global.inf. paint draws each string as a vertical column of
 * characters on black. update switches screens through Ticker once three seconds have passed since
 * its first call and Progress reports done.
 */
package unnamed;

import com.molyfun.spicyredcliff.mian.SpicyRedCliff;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;

public final class LogoScreen extends Screen {

	/**
	 * -1 means update has not run yet, so timing starts at the first update rather than at
	 * construction.
	 */
	private long startTime = -1;
	private String[] logos = new String[0];

	/**
	 * The error alert stays until the user dismisses it. On either error, logos stays empty.
	 */
	public LogoScreen() {
		try {
			DataReader reader = DataReader.getInstance();
			Assets.load();
			String globalInfo = reader.readFile("/datas/global.inf");
			this.logos = DataReader.parseList(DataReader.getValue(globalInfo,
					"alllogos"));
			Log.write("  Logo Init is finished ");
			System.gc();
		} catch (NumberFormatException e) {
			e.printStackTrace();			
			Alert alert = new Alert("出现错误!", e.toString(), null,
					AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			SpicyRedCliff.getInstance().getDisplay().setCurrent(alert);
		} catch (IOException e) {
			e.printStackTrace();
			Alert alert = new Alert("出现错误!", e.toString(), null,
					AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			SpicyRedCliff.getInstance().getDisplay().setCurrent(alert);
		}
	}

	public final void onKeyPressed(int keyCode) {
	}

	public final void onKeyReleased(int keyCode) {
	}

	public final void onPointerEvent(int x, int y) {
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, KeyCodes.screenWidth, KeyCodes.screenHeight);
		g.setColor(0xFFFFFF);
		g.setFont(Fonts.largeFont);

		// Each string is one column, and later strings move 26 px left. With screenWidth 240,
		// column 0 has its right edge at 188 and column 1 at 162, and characters run 26 px apart
		// from y 11 downward. Anchor 24 is TOP|RIGHT.
		for (byte line = 0; line < this.logos.length; ++line) {
			for (byte index = 0; index < this.logos[line].length(); ++index) {
				/**
				 * drawChar(char character, int x, int y, int anchor)
				 * 把一个字符画到指定座标，其有效的Anchor值为：
				 * 
				 * Graphics.TOP : Graphics.BASELINE : Graphics.BOTTOM :
				 * Graphics.LEFT : Graphics.HCENTER : Graphics.RIGHT :
				 * 可互相用Bit Or组合
				 */
				g.drawChar(this.logos[line].charAt(index),
						KeyCodes.screenWidth - 36 - 16 - line * 26,
						11 + index * 26, 24);
			}
		}

	}

	public final void update() {
		if (this.startTime < 0L) {
			this.startTime = System.currentTimeMillis();
		}

		// A load that is still running keeps the logo up past three seconds.
		if (System.currentTimeMillis() - this.startTime >= 3000L
				&& Progress.isDone()) {
			Ticker.getInstance().changeScreen((byte) 0, 0, -1);
		}

	}

	public final void reset() {
	}

	public final void release() {
		// paint reads logos.length, so it must not run after this.
		this.logos = null;
	}

	public final void show(int param) {
	}
}
