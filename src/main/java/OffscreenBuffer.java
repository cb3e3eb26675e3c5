/*
 * Keeps one off-screen image for drawing in a rotated layout. createBuffer must run first to set
 * the image, its size and the shared graphics that callers draw into. drawBuffer then puts the
 * image on screen turned a quarter turn, and remapKey turns the arrow keys to match while
 * AppState.rotated is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class OffscreenBuffer {
	private static Image buffer;
	public static Graphics graphics;
	private static int bufferWidth;
	private static int bufferHeight;

	public static void drawRotated(Image image) {
		// The source region is bufferHeight by bufferWidth, so after the 270 degree turn it fills
		// the buffer exactly.
		graphics.drawImage(Image.createImage(image, 0, 0, bufferHeight, bufferWidth, Sprite.TRANS_ROT270), 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public static void createBuffer(int width, int height) {
		bufferWidth = width;
		bufferHeight = height;
		buffer = Image.createImage(width, height);
		graphics = buffer.getGraphics();
	}

	public static void drawBuffer(Graphics g) {
		g.drawRegion(buffer, 0, 0, bufferWidth, bufferHeight, Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	
    // turns the directions by a quarter turn while the screen is rotated
    public static int remapKey(int key) {
        if (!AppState.rotated) return key;
        switch (key) {
            case Canvas.UP: key = Canvas.LEFT; break;
            case Canvas.LEFT: key = Canvas.DOWN; break;
            case Canvas.RIGHT: key = Canvas.UP; break;
            case Canvas.DOWN: key = Canvas.RIGHT; break;
        }
        return key;
    }
}
