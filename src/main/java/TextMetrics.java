/*
 * Measures string width and line height for either a platform Font or a BitmapFont, choosing by
 * the runtime type of the font object.
 */
import javax.microedition.lcdui.Font;

public final class TextMetrics {
	public static int getTextWidth(Object font, String text) {
		if (font instanceof Font) return ((Font)font).stringWidth(text); else return ((BitmapFont)font).measureText(text);
	}

	public static int getFontHeight(Object font) {
		if (font instanceof Font) return ((Font)font).getHeight(); else return ((BitmapFont)font).getCharHeight();
	}
}
