/*
 * Static text-drawing helpers that share state between calls: a wrapped block that scrolls upward,
 * a one-shot wrapping draw and a horizontal marquee. setWrappedText stores the block and
 * drawWrappedText advances and draws it each frame. setMarqueeText stores the marquee, and
 * drawMarquee or drawMarqueeText move it each frame. Each draw sets its own clip and ends with
 * Screen.restoreClip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    private static int textX = 0;
    private static int textY = 0;
    private static String text = "";
    private static int textWidth = 0;
    private static int textHeight = 0;
    private static int scrollOffset = 0;
    private static int lineCount = 0;
    private static int charsPerLine = 0;
    private static int charIndex = 0;
    private static int lineGap = 0;
    private static int textColor;

    private static int marqueeOffset = 0;
    private static int marqueeBaseX = 0;
    private static int marqueeY = 0;
    private static int marqueeWidth = 0;
    private static int marqueeHeight = 0;
    private static String marqueeText = "";
    private static int marqueeColor = 0;
    private static int marqueeTextWidth = 0;

    private static int savedColor = 0;

    public static void setWrappedText(String newText, int newColor, int newX, int newY, int newWidth, int newHeight, int newLineGap) {
        text = newText;
        textColor = newColor;
        textX = newX;
        textY = newY;
        textWidth = newWidth;
        textHeight = newHeight;
        lineGap = newLineGap;
        // Uses fixed cells of charSize; width 120 with charSize 12 gives 10 chars per line, and 25
        // chars give lineCount 3. textWidth below charSize makes charsPerLine 0, and the division
        // then throws ArithmeticException.
        charsPerLine = textWidth / Fonts.charSize;
        lineCount = newText.length() / charsPerLine + 1;
        scrollOffset = 0;
    }

    public static void drawWrappedText(Graphics g) {
        if(!text.equals(text)) {
            setWrappedText(text, textColor, textX, textY, textWidth, textHeight, 2);
        }
        g.setClip(textX, textY, textWidth, textHeight);
        // Text starts at the bottom of the box and rises 2 pixels per frame; with 3 lines,
        // charSize 12, lineGap 2 and height 60, it restarts once the offset passes 102.
        scrollOffset += 2;
        if(scrollOffset > (lineCount * (Fonts.charSize + lineGap)) + textHeight) {
            scrollOffset = 0;
        }
        g.setColor(textColor);
        g.setFont(Fonts.font);
        // line breaks add extra lines for this frame only
        int lines = lineCount;
        int line = 0;
        // charIndex runs across the whole text, with each line using up to charsPerLine
        // characters.
        for (charIndex = -1; line < lines; ++line) {
            for (int lineChar = 0; lineChar < charsPerLine; ++lineChar) {
                if (++charIndex < text.length()) {
                    if (text.charAt(charIndex) != '\n') {
                        g.drawChar(text.charAt(charIndex), textX + lineChar * Fonts.charSize, textY + textHeight - scrollOffset + line * (Fonts.charSize + lineGap), 20);
                        continue;
                    }
                    // Setting lineChar to charsPerLine ends this line early. A newline in column 0
                    // steps lineChar back so that it uses no column.
                    if (lineChar > 0) {
                        lines += 1;
                        lineChar = charsPerLine;
                        continue;
                    }
                    lineChar += -1;
                }
            }
        }
        Screen.restoreClip(g);
    }
    /**
     * Uses each character's own width plus 2 pixels, and wraps after drawing a character whose
     * next step would reach the width. A newline starts a new line only when the current one is
     * not empty, so blank lines collapse. The local charIndex leaves the shared field untouched.
     */
    public static void drawClippedText(Graphics g, String newText, int newColor, int newX, int newY, int newWidth, int newHeight) {
        int offsetX = 0;
        int offsetY = 4;
        int charIndex = -1;
        g.setClip(newX, newY, newWidth, newHeight);
        g.setColor(newColor);
        g.setFont(Fonts.font);
        while(true) {
            ++charIndex;
            if(charIndex >= newText.length()) {
                Screen.restoreClip(g);
                return;
            }
            if(newText.charAt(charIndex) != '\n') {
                g.drawChar(newText.charAt(charIndex), offsetX + newX, newY + offsetY, 20);
                if(offsetX + Fonts.font.charWidth(newText.charAt(charIndex)) + 2 >= newWidth) {
                    offsetY += Fonts.charSize + 2;
                    offsetX = 0;
                    continue;
                }
                offsetX += Fonts.font.charWidth(newText.charAt(charIndex)) + 2;
                continue;
            }
            if(offsetX > 0) {
                offsetY += Fonts.charSize + 2;
                offsetX = 0;
            }
        }
    }

    public static void setMarqueeText(String newText, int newColor, int newX, int newY, int newWidth, int newHeight) {
        marqueeText = newText;
        marqueeColor = newColor;
        // The stored x is the box's right edge, so the text enters from the right; y centers one
        // text line in the box.
        marqueeBaseX = newX + newWidth;
        marqueeY = newY + (newHeight - Fonts.charSize) / 2;
        marqueeWidth = newWidth;
        marqueeHeight = newHeight;
        marqueeOffset = 0;
        marqueeTextWidth = Fonts.font.stringWidth(newText);
    }

    public static void drawMarquee(Graphics g) {
        // The stored text is passed, so nothing is reconfigured and only the scroll advances.
        drawMarqueeText(g, marqueeText, marqueeColor, marqueeBaseX, marqueeY, marqueeWidth, marqueeHeight);
    }

    public static void drawMarqueeText(Graphics g, String newText, int newColor, int newX, int newY, int newWidth, int newHeight) {
        // Only a different string resets the marquee; the same string keeps its position even if
        // the other arguments change.
        if(!newText.equals(marqueeText)) {
            setMarqueeText(newText, newColor, newX, newY, newWidth, newHeight);
        }
        marqueeOffset -= 2;
        // Restarts after the text has moved its own width plus the box width; an 80-pixel text in
        // a 100-pixel box restarts past -180.
        if(marqueeOffset < -marqueeTextWidth - newWidth) {
            marqueeOffset = 0;
        }
        // Drawn inside its box, in the font its width was measured with.
        g.setClip(marqueeBaseX - marqueeWidth, marqueeY - (marqueeHeight - Fonts.charSize) / 2, marqueeWidth, marqueeHeight);
        g.setFont(Fonts.font);
        // The caller's color is saved and put back after drawing.
        savedColor = g.getColor();
        g.setColor(marqueeColor);
        g.drawString(marqueeText, marqueeBaseX + marqueeOffset, marqueeY, 20);
        g.setColor(savedColor);
        Screen.restoreClip(g);
    }
}
