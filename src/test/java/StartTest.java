/*
 * Starts the program once and lets the splash pass by itself to the sound question. Then it checks
 * the loaded name, the skin colours and the scaled background against the screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program started as the README's test start does, left to its own timers. */
public class StartTest {
	private static boolean splashShown;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		// waitFor either returns a shown screen or throws, so this flag is true whenever startup
		// gets past it.
		splashShown = Emulator.waitFor(SplashCanvas.class) != null;
		Emulator.waitFor(SoundScreen.class);
	}

	@Test
	public void splashGivesWayToTheSoundQuestion() throws Exception {
		assertTrue(splashShown);
		assertNotNull(getClass().getResourceAsStream(Main.snd));
		assertTrue(Emulator.current() instanceof SoundScreen);
	}

	@Test
	public void firePressedFasterThanTheSplashRepaintsStillLeavesIt() throws Exception {
		// Starts a second run inside this class.
		Emulator.start();
		final SplashCanvas splash = (SplashCanvas) Emulator.waitFor(SplashCanvas.class);
		// Four presses on the test thread, straight after the splash appears.
		for (int i = 0; i < 4; i++) splash.keyPressed(splash.getKeyCode(Canvas.FIRE));
		Emulator.waitFor(SoundScreen.class);
	}

	@Test
	public void nameAndSkinReachTheScreens() throws Exception {
		assertTrue(Main.name, Main.name.matches("[\u0410-\u044f\u0401\u0451 ]+"));
		assertNotEquals(0xD0419F62, Ui.barColor);
		// the header's top row is drawn in the skin's bar colour
		assertEquals(0xFF000000 | Ui.barColor, Emulator.screen()[0]);
	}

	@Test
	public void splashScalesAndBrightensTheBackground() throws Exception {
		final int width = Emulator.current().getWidth();
		assertEquals(width, AppState.background.getWidth());
		// Height follows from the width in a 320 : 240 ratio. For example, a width of 176 gives
		// 176 × 320 / 240 = 234.
		assertEquals(width * 320 / 240, AppState.background.getHeight());
		final int[] original = new int[1];
		Image.createImage("/res/logo2.png").getRGB(original, 0, 1, 0, 0, 1, 1);
		final int[] shown = new int[1];
		AppState.background.getRGB(shown, 0, 1, 0, 0, 1, 1);
		// The red channel is shifted by Ui.brightness and clamped to 0..255. For example, 250 + 40
		// gives 255, and 20 − 40 gives 0.
		final int red = Math.max(0, Math.min(255, ((original[0] >> 16) & 0xFF) + Ui.brightness));
		assertEquals(red, (shown[0] >> 16) & 0xFF);
	}
}
