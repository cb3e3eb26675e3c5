public final class ColorUtil {
	/**
	 * One 8-bit channel of a 0xRRGGBB colour, named 'r', 'g' or 'b'; alpha is dropped.
	 */
	public static int channel(int color, char name) {
		if (name == 'r') return (color >> 16) & 0xFF;
		if (name == 'g') return (color >> 8) & 0xFF;
		return color & 0xFF;
	}
}
