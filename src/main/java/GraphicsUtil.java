import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
	/**
	 * Scales an image to width x height, taking for each pixel the nearest one of the source.
	 */
	public static Image resizeImage(Image source, int width, int height) {
		final int sourceWidth = source.getWidth();
		final int sourceHeight = source.getHeight();
		final int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		final int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			final int sourceRow = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}
}
