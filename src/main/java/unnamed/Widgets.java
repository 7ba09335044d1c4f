/*
 * Static drawing helpers: tiled image frames, centred and scrolling text, soft-key buttons placed
 * by KeyCodes.swapSides, and numbers drawn from digit image arrays. Most static fields are scratch
 * values overwritten on each call. The exceptions are the two fill colours and scrollOffset, which
 * carries the scroll position between drawScrollingText calls until resetScroll. Methods that set
 * a clip hand it back through Screen.restoreClip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Widgets {
	private static int textPadding = 0;
	private static int textAnchorX = 0;
	private static int textAnchorY = 0;
	/**
	 * Fill colours for drawFrameAlt and drawFrame.
	 */
	private static int frameColor = 13408563;
	private static int borderColor = 3368550;
	private static int scrollOffset = 0;
	private static String numberText;
	private static int digitWidth;
	private static int digitValue;
	private static int leftDigitCount;
	private static int rightDigitCount;
	private static int arrowIndex = 0;

	/**
	 * By their anchors, border holds eight images clockwise from the top-left: 0 top-left, 1 top
	 * edge, 2 top-right, 3 right edge, 4 bottom-right, 5 bottom edge, 6 bottom-left, 7 left edge.
	 */
	private static void drawFramedBox(Graphics g, Image[] border, int color,
			int x, int y, int width, int height) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
		// Edge loops draw one tile more than fits (length / tileSize + 1), so the clip trims the
		// overrun to the box.
		g.setClip(x, y, width, height);

		for (int index = 0; index <= width / border[1].getWidth(); ++index) {
			g.drawImage(border[1], x + border[1].getWidth() * index, y, 0x14);
			g.drawImage(border[5], x + border[5].getWidth() * index, y
					+ height, 0x24);
		}

		for (int index = 0; index <= height / border[3].getHeight(); ++index) {
			g.drawImage(border[7], x, y
					+ border[7].getHeight() * index, 0x14);
			g.drawImage(border[3], x + width, y
					+ border[3].getHeight() * index, 0x18);
		}

		// Corners go last so they cover the ends of the edge tiles.
		g.drawImage(border[0], x, y, 0x14);
		g.drawImage(border[2], x + width, y, 0x18);
		g.drawImage(border[6], x, y + height, 0x24);
		g.drawImage(border[4], x + width, y + height, 0x28);
		Screen.restoreClip(g);
	}

	public static void drawFrame(Graphics g, int x, int y, int width,
			int height) {
		drawFramedBox(g, Assets.frameBorder, borderColor, x, y, width,
				height);
	}

	public static void drawFrameAlt(Graphics g, int x, int y, int width,
			int height) {
		drawFramedBox(g, Assets.frameBorderAlt, frameColor, x, y, width,
				height);
	}

	public static void drawText(Graphics g, String text, int color, int x,
			int y, int width, int height) {
		g.setColor(color);
		g.setFont(Fonts.smallFont);
		// With height 40 and lineHeight 16, the padding is (40-16)/2-2 = 10. With x 44 and width
		// 120, the centre is 104.
		textPadding = (height - Fonts.lineHeight) / 2 - 2;
		textAnchorX = x + width / 2;
		textAnchorY = y + textPadding;
		g.drawString(text, textAnchorX, textAnchorY, 17);		
	}

	public static void drawNamedValue(Graphics g, String text, int color, Image[] digits, int number, int x, int y, int width, int height) {
		g.setColor(color);
		g.setFont(Fonts.smallFont);
		textPadding = (height - Fonts.lineHeight) / 2 - 2;
		// The label sits 8 px in from the left; the number starts 20 px from the right edge.
		textAnchorX = x + 8;
		textAnchorY = y + textPadding;
		g.drawString(text, textAnchorX, textAnchorY, 0x14);
		// A BOTTOM anchor at y + height - (height - digitHeight) / 2 centres the digits: height 22
		// and digit height 10 give a bottom of y+16 and a top of y+6.
		drawNumber(g, digits, number, x + width - 20, y + height - (height - digits[0].getHeight()) / 2);
	}

	public static void drawLeftButton(Graphics g, int leftX, int leftY, int rightX, int rightY) {
		// With swapped sides, the left button goes to the right coordinates anchored BOTTOM|RIGHT
		// (0x28); otherwise it goes to the left ones anchored BOTTOM|LEFT (0x24).
		if (KeyCodes.swapSides) {
			g.drawImage(Assets.leftButton, rightX, rightY, 0x28);
		} else {
			g.drawImage(Assets.leftButton, leftX, leftY, 0x24);
		}
	}

	public static void drawRightButton(Graphics g, int leftX, int leftY,
			int rightX, int rightY) {
		if (KeyCodes.swapSides) {
			g.drawImage(Assets.rightButton, leftX, leftY, 0x24);
		} else {
			g.drawImage(Assets.rightButton, rightX, rightY, 0x28);
		}
	}

	public static void drawCenterButton(Graphics g, int leftX, int leftY,
			int rightX, int rightY) {
		// Placed the same way as the right button.
		if (KeyCodes.swapSides) {
			g.drawImage(Assets.centerButton, leftX, leftY, 0x24);
		} else {
			g.drawImage(Assets.centerButton, rightX, rightY, 0x28);
		}
	}

	public static void resetScroll() {
		scrollOffset = 0;
	}

	public static void drawScrollingText(Graphics g, String text, int color,
			int x, int y, int width, int height) {
		g.setColor(color);
		g.setFont(Fonts.smallFont);
		g.setClip(x + 3, y, width - 6, height);
		// Text starts at the box's right edge and moves 2 px left per call.
		g.drawString(text, x + width + scrollOffset, y + (height - Fonts.lineHeight) / 2 - 1, 0x14);
		Screen.restoreClip(g);
		scrollOffset -= 2;
		// Wraps once the text has fully left the box: with width 100 and text 60 px wide, the
		// offset resets below -160, when the text's right end has passed x.
		if (scrollOffset < -Fonts.smallFont.stringWidth(text) - width) {
			scrollOffset = 0;
		}

	}

	public static void drawNumber(Graphics g, Image[] digits, int number,
			int x, int y) {
		numberText = Integer.toString(number);
		digitWidth = digits[0].getWidth();

		for (int index = 0; index < numberText.length(); ++index) {
			// Subtracting '0' (48) maps each character to its digit image, so number must be
			// non-negative.
			digitValue = numberText.charAt(index) - 48;
			g.drawImage(digits[digitValue], x + index * digitWidth,
					y, 0x24);
		}

	}

	public static void drawValuePair(Graphics g, Image[] digits, int left, int right, int x, int y) {
		leftDigitCount = (numberText = Integer.toString(left)).length();
		digitWidth = digits[0].getWidth();

		for (int index = 0; index < numberText.length(); ++index) {
			digitValue = numberText.charAt(index) - 48;
			g.drawImage(digits[digitValue], x + index * digitWidth, y, 0x24);
		}

		// 第10张图为两数之间的分隔符
		g.drawImage(digits[10], x + leftDigitCount * digitWidth, y, 0x24);
		rightDigitCount = (numberText = Integer.toString(right)).length();

		for (int index = 0; index < rightDigitCount; ++index) {
			digitValue = numberText.charAt(index) - 48;
			// The right digits start one slot after the separator: left 12, right 5 and digit
			// width 8 put 1 at x, 2 at x+8, the separator at x+16 and 5 at x+24.
			g.drawImage(digits[digitValue], x + (leftDigitCount + 1) * digitWidth + index * digitWidth, y, 0x24);
		}

	}

	public static void drawIconValue(Graphics g, Image icon, Image[] digits, int before, int after, int x, int y) {
		// Arrow image 0 for a rise, 1 for a fall, 2 for no change.
		if (after - before > 0) {
			arrowIndex = 0;
		} 
		else if (after - before < 0) {
			arrowIndex = 1;
		} 
		else {
			arrowIndex = 2;
		}

		g.drawImage(icon, x, y, 0x24);
		leftDigitCount = (numberText = Integer.toString(before)).length();
		digitWidth = digits[0].getWidth();

		for (int index = 0; index < numberText.length(); ++index) {
			digitValue = numberText.charAt(index) - 48;
			g.drawImage(digits[digitValue], 8 + x + icon.getWidth() + index * digitWidth, y, 0x24);
		}

		// 8 px gaps separate the icon, the before digits, the arrow and the after digits.
		g.drawImage(Assets.compareArrows[arrowIndex], 8 + 8 + x + icon.getWidth() + leftDigitCount * digitWidth, y, 0x24);
		rightDigitCount = (numberText = Integer.toString(after)).length();

		for (int index = 0; index < rightDigitCount; ++index) {
			digitValue = numberText.charAt(index) - 48;
			g.drawImage(digits[digitValue], 8 + 8 + 8 + x + icon.getWidth() + leftDigitCount * digitWidth + Assets.compareArrows[arrowIndex].getWidth() + index * digitWidth, y, 0x24);
		}

	}

	public static void drawItemBox(Graphics g, Image icon, int count, int x, int y, int width, int height) {
		drawFrameAlt(g, 29, 106, 52, 22);
		// A zero count leaves only the frame.
		if (count != 0) {
			g.drawImage(icon, 37, 128 - (22 - icon.getHeight()) / 2, 0x24);
			drawNumber(g, Assets.digits, count, 37 + icon.getWidth(), 128 - (22 - icon.getHeight()) / 2);
		}
	}

	public static void drawIcon(Graphics g, Image icon, int count, int x, int y) {
		if (count != 0) {
			g.drawImage(icon, x, y, 0x24);
			drawNumber(g, Assets.digits, count, 8 + x + icon.getWidth(), y);
		}
	}

	public static void drawLabeledIcon(Graphics g, Image icon, String label,
			int color, int x, int y, int width, int height) {
		drawFrameAlt(g, x, y, width, height);
		g.drawImage(icon, x + 3, y + height - (height - icon.getHeight())
				/ 2, 0x24);
		g.setFont(Fonts.smallFont);
		g.setColor(color);
		g.drawString(label, x + 3 + icon.getWidth(), y + height - (height
				- icon.getHeight()) / 2 - 2, 0x24);
	}

	public static void drawDualIcon(Graphics g, Image topIcon, int topCount,
			Image bottomIcon, int bottomCount, int x, int y, int height) {
		if (topCount != 0) {
			// Each icon is centred in its half: height 40 and icon height 12 put the top icon's
			// bottom at y+16 and the bottom icon's at y+36.
			g.drawImage(topIcon, x + 8, y + height / 2 - (height / 2 - topIcon
					.getHeight()) / 2, 0x24);
			drawNumber(g, Assets.digits, topCount,
					8 + x + topIcon.getWidth(), y + height / 2 - (height / 2
							- topIcon.getHeight()) / 2);
		}

		if (bottomCount != 0) {
			g.drawImage(bottomIcon, x + 8, y + height - (height / 2 - bottomIcon
					.getHeight()) / 2, 0x24);
			drawNumber(g, Assets.digits, bottomCount, x + 8 + bottomIcon.getWidth(),
					y + height - (height / 2 - bottomIcon.getHeight()) / 2);
		}

	}

}
