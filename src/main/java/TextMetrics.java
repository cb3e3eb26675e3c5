import javax.microedition.lcdui.Font;

/**
 * Fonts are passed as Object so a system Font and a BitmapFont share one call. Anything that is
 * not a Font is cast to BitmapFont.
 */
public final class TextMetrics {
	public static int getTextWidth(Object font, String text) {
		int width;
		if (font instanceof Font) width = ((Font)font).stringWidth(text); else width = ((BitmapFont)font).measureText(text);
		return width;
	}

	public static int getFontHeight(Object font) {
		int height;
		if (font instanceof Font) height = ((Font)font).getHeight(); else height = ((BitmapFont)font).getCharHeight();
		return height;
	}
}
