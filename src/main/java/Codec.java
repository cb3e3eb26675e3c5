/**
 * The key IniReader.readText unscrambles with; 0 reads bytes as they are. Bundled resources use
 * 7, and they are read before StreamLoader ever sets the key, so it starts there.
 */
public final class Codec {
	public static int key = 7;
}
