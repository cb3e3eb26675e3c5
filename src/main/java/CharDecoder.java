/**
 * Windows-1251 bytes to characters, the inverse of BitmapFont's mapping: 0xC0..0xFF are U+0410..
 * U+044F, 0xA8 is U+0401 and 0xB8 is U+0451; every other byte keeps its value.
 */
public final class CharDecoder {
	public static char decode(byte value) {
		final int unsigned = value & 0xFF;
		if (unsigned >= 0xC0) return (char) (unsigned + 848);
		if (unsigned == 0xA8) return '\u0401';
		if (unsigned == 0xB8) return '\u0451';
		return (char) unsigned;
	}
}
