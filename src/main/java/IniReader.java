/*
 * Loads text resources and turns bytes into chars through readText, which undoes the byte
 * scrambling whenever Codec.key is nonzero. split cuts the text into lines and keeps either the
 * part before or after the last '-', so readLabels and readFiles read the same "label-value" lines
 * for their two halves. loadSkin reads eleven such values in a fixed order into the Ui skin
 * fields.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class IniReader {
	public static String[] readLabels(String fileName) {
		String[] values = null;
		try {
			final InputStream is = Main.midlet.getClass().getResourceAsStream("/xml/" + fileName);
			// A missing resource gives null rather than an empty array.
			if (is == null) return null;
			final String content = readText(is);
			values = split(content, "\n", true);
			is.close();
		} catch(final IOException e) {
			e.printStackTrace();
		}
		return values;
	}

	public static String[] readFiles(String fileName) {
		String[] values = null;
		try {
			final InputStream is = Main.midlet.getClass().getResourceAsStream("/xml/" + fileName);
			if (is == null) return null;
			final String content = readText(is);
			values = split(content, "\n", false);
			is.close();
		} catch(final IOException e) {
			e.printStackTrace();
		}
		return values;
	}
	
	public static String readText(InputStream in) {
		final StringBuffer sbText = new StringBuffer();
		int ch;
		try {
			while((ch = in.read()) != -1) {
				// undo the byte scrambling when a key is set
				if (Codec.key != 0) {
					// Example with key 7: byte 65 xors with 49 to give 112, which is even, so 4 is
					// added to give 116, and 116 xor 7 gives 115.
					final int mixed = Ui.xor(ch, Codec.key * Codec.key);
					ch = Ui.xor(mixed % 2 == 0 ? (mixed + (Codec.key - 3)) : (mixed - (Codec.key - 1)), Codec.key);
				}
				sbText.append(CharDecoder.decode((byte)ch));
			}
		} catch (final Exception e) {
			// Any exception, including the one a null stream causes, ends reading, and the text
			// read so far is returned.
			e.printStackTrace();
		}
		return sbText.toString();
	}
	
	/**
	 * Splits on the first character of separator and skips empty segments. key=true keeps the text
	 * before the last '-', false keeps the text after it; '^' then becomes '-'. Example:
	 * "title-My^Name" gives key "title" and value "My-Name"; a line without '-' gives an empty key
	 * and the whole line as value.
	 */
	private static String[] split (final String original, final String separator, final boolean key) {
		final Vector nodes = new Vector();
		String separated = "";
		final char sp = separator.charAt(0);
		
		final int length = original.length();
		for (int i = 0; i < length; i++) {
			final char ch = original.charAt(i);
			if (ch == sp) { if (separated.length() > 0) { if (key) nodes.addElement(separated.substring(0, Math.max(separated.lastIndexOf('-'), 0)).replace('^', '-').trim()); else { nodes.addElement(separated.substring((separated.lastIndexOf('-') + 1)).replace('^', '-').trim()); } separated = ""; } } else separated += String.valueOf(ch);
		}
		
		// A last line with no trailing separator is still kept.
		if (separated.length() > 0)
			if (key) nodes.addElement(separated.substring(0, Math.max(separated.lastIndexOf('-'), 0)).replace('^', '-').trim()); else { nodes.addElement(separated.substring((separated.lastIndexOf('-') + 1)).replace('^', '-').trim()); }
		
		final String result[] = new String[nodes.size()];
		nodes.copyInto (result);
		
		return result;
	}
	
	private static int parseValue(String valueStr) {
		int color;
		// Hex is tried first, so "10" yields 16. Only a string that fails as hex falls back to
		// decimal, and if that also fails the NumberFormatException reaches the caller.
		try { color = Integer.parseInt(valueStr.trim(), 16); } catch (Exception ex) { color = Integer.parseInt(valueStr.trim()); }
		return color;
	}
	
	public static void loadSkin(String filename) {
		try {
			final InputStream is = Main.midlet.getClass().getResourceAsStream(filename);
			final String skinText = readText(is);
			// Each line may carry a label before its last '-'; only the text after it is kept.
			final String lines[] = split(skinText, "\n", false);
			
			Ui.barColor = parseValue(lines[0]);
			Ui.headerColor = parseValue(lines[1]);
			Ui.backColor = parseValue(lines[2]);
			Ui.accentColor = parseValue(lines[3]);
			// A negative brightness has to be written with '^', since split drops everything up to
			// the last '-'; "^40" arrives here as -40.
			Ui.brightness = Integer.parseInt(lines[4].trim().replace('^', '-'));
			Ui.textColor = parseValue(lines[5]);
			Ui.clockColor = parseValue(lines[6]);
			Ui.shadowColor = parseValue(lines[7]);
			Ui.dimColor = parseValue(lines[8]);
			Ui.lightColor = parseValue(lines[9]);
			Ui.shadowDepth = Integer.parseInt(lines[10].trim());
			
			is.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
}
