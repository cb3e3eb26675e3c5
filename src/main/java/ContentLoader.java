import java.io.InputStream;

import javax.microedition.lcdui.Canvas;

/**
 * A screen that StreamLoader fills with text.
 */
public abstract class ContentLoader extends Canvas {
	/**
	 * Reads the stream with IniReader.readText, under the Codec.key StreamLoader has set, and hands
	 * the text to the target.
	 */
	public static void process(ContentLoader target, InputStream stream) {
		target.setText(IniReader.readText(stream));
	}

	protected abstract void setText(String text);
}
