/*
 * Starts the program once for the whole class, then feeds IniReader and BufferedDataInput fixed
 * bytes and test resources. Codec.key is static and shared with the running program, so each test
 * that lowers it relies on the @After step to put it back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** IniReader's and BufferedDataInput's rules, on plain test data read with Codec.key 0. */
public class ReaderTest {
	@BeforeClass
	public static void start() throws Exception {
		// Waiting for the splash ensures the program is up before any reader runs.
		Emulator.start();
		Emulator.waitFor(SplashCanvas.class);
	}

	@After
	public void restoreKey() {
		// Bundled resources are scrambled with 7, so any later read in this JVM needs that key
		// back.
		Codec.key = 7;
	}

	@Test
	public void windows1251BytesBecomeCyrillic() {
		Codec.key = 0;
		// 0xC0 becomes U+0410, 0xFF becomes U+044F, 0xA8 becomes U+0401 and 0xB8 becomes U+0451.
		// 'A' and 0xAB fall outside the mapped ranges and keep their values.
		final byte[] text = {(byte) 0xC0, (byte) 0xFF, (byte) 0xA8, (byte) 0xB8, 'A', (byte) 0xAB};
		assertEquals("\u0410\u044f\u0401\u0451A\u00ab", IniReader.readText(new ByteArrayInputStream(text)));
	}

	@Test
	public void listLinesSplitIntoLabelsAndFiles() {
		Codec.key = 0;
		// Both calls read one list file, and labels and file names pair up by index.
		assertArrayEquals(new String[] {"Part-1", "Next"}, IniReader.readLabels("split-test.al"));
		assertArrayEquals(new String[] {"/txt/a-b.txt", "next.al"}, IniReader.readFiles("split-test.al"));
	}

	@Test
	public void bufferedInputReadsEightByteLongsAndFindsWholeMatchesOnly() throws Exception {
		final byte[] bytes = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0, 'x', 'a', 'b', 'a'};
		// readLong takes eight bytes with the most significant byte first.
		assertEquals(0x123456789ABCDEF0L, new BufferedDataInput(new ByteArrayInputStream(bytes)).readLong());
		assertTrue(BufferedDataInput.find(new byte[] {'a', 'b'}));
		// 9 is the index of the matched 'a' in the whole array, counting the eight bytes readLong
		// took.
		assertEquals(9, BufferedDataInput.position);
		// the last byte starts the pattern, but the pattern is not there
		assertFalse(BufferedDataInput.find(new byte[] {'a', 'c'}));
	}

	@Test
	public void skinLinesSetTheColoursAndNumbers() {
		Codec.key = 0;
		IniReader.loadSkin("/skin-test.ini");
		assertEquals(0x102030, Ui.barColor);
		assertEquals(0xA0B0C0, Ui.accentColor);
		assertEquals(-40, Ui.brightness);
		assertEquals(0x0D0E0F, Ui.lightColor);
		assertEquals(3, Ui.shadowDepth);
	}
}
