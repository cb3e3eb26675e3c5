import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * One cache per font, found by a linear equals() search. Widths are measured lazily in pages of
 * 256 characters, allocated only when first used.
 */
public final class GlyphWidthCache {
	private static Vector instances = new Vector();
	private static Vector keys = new Vector();
	private Object font;
	private byte[][] widthPages;

	public static GlyphWidthCache forFont(Object font) {
		final int count = instances.size();
		for (int i = 0; i < count; i++) {
			if (keys.elementAt(i).equals(font)) return (GlyphWidthCache) instances.elementAt(i);
		}
		keys.addElement(font);
		final GlyphWidthCache cache = new GlyphWidthCache(font);
		instances.addElement(cache);
		return cache;
	}

	private GlyphWidthCache(Object font) {
		this.font = font;
		this.widthPages = new byte[256][];
		for (int i = 0; i < 256; i++) {
			this.widthPages[i] = null;
		}
	}

	/**
	 * -1 marks an unmeasured slot. Widths are stored as bytes, so values above 127 wrap. Example:
	 * 'A' (0x0041) is page 0, slot 0x41. A BitmapFont measures the character in its Windows-1251
	 * layout.
	 */
	public final int charWidth(char ch) {
		final int pageIdx = (ch >> 8) & 0xFF;
		int charIdx = ch & 0xFF;
		if (widthPages[pageIdx] == null) {
			widthPages[pageIdx] = new byte[256];
			for (int i = 0; i < 256; i++) {
				widthPages[pageIdx][i] = -1;
			}
		}
		if (widthPages[pageIdx][charIdx] == -1) {
			widthPages[pageIdx][charIdx] = (byte) ((font instanceof Font) ? ((Font) font).charWidth(ch) : ((BitmapFont) font).measureText(String.valueOf(ch)));
		}
		return widthPages[pageIdx][charIdx];
	}
}
