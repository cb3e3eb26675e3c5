import javax.microedition.lcdui.Image;

/**
 * State the screens share: whether they are turned a quarter turn, and the brightened background
 * picture that SplashCanvas makes and the other screens draw.
 */
public final class AppState {
	public static boolean rotated;
	public static Image background;

	public static void init() {
		rotated = false;
		background = null;
	}

	public static void release() {
		background = null;
	}
}
