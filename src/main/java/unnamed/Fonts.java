/*
 * Three plain system fonts and sizes measured from them once, when the class loads; drawing code
 * reads these constants.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {

	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

	/** Width of one CJK glyph of font. */
	public static final int charSize = font.charWidth('\u4e2d');
	public static final int fontHeight = font.getHeight();
	/**
	 * Line spacing comes from the small font, while fontHeight is the medium font's.
	 */
	public static final int lineHeight = smallFont.getHeight();
}
