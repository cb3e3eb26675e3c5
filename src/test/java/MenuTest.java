/*
 * Drives the main menu after the sound question has been answered "no", reading its private fields
 * selected, menuItems, menuTargets and slide by reflection. Targets that start with '%' are
 * actions rather than files: the tests expect %main to open the browser and %exit to quit. Other
 * targets name texts that open in a TextViewer. Several tests check that leaving a screen returns
 * to the very menu instance that opened it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class MenuTest {
	private MenuCanvas menu;

	@Before
	public void startToMenu() throws Exception {
		menu = Emulator.startToMenu();
	}

	private int selected() throws Exception {
		return ((Integer) Emulator.field(menu, "selected")).intValue();
	}

	@Test
	public void builtInMenuWithoutMenuAl() throws Exception {
		// With no menu.al bundled, the built-in menu has four entries, and its first label is kept
		// as the literal "%name".
		assertArrayEquals(new String[] {"%main", "/txt/help.txt", "/txt/about.txt", "%exit"}, (String[]) Emulator.field(menu, "menuTargets"));
		assertEquals("%name", ((String[]) Emulator.field(menu, "menuItems"))[0]);
	}

	@Test
	public void upAndDownWrapAround() throws Exception {
		// UP from entry 0 wraps to 3, the last of the four.
		Emulator.action(Canvas.UP);
		assertEquals(3, selected());
		Emulator.action(Canvas.DOWN);
		assertEquals(0, selected());
	}

	@Test
	public void fireOpensTheBrowserAndSoftKeyATextThatReturnsHere() throws Exception {
		// FIRE on entry 0 runs %main.
		Emulator.action(Canvas.FIRE);
		Emulator.waitFor(FileBrowserCanvas.class);
		Emulator.key(PlatformKeys.softKeyRight);
		menu = (MenuCanvas) Emulator.waitFor(MenuCanvas.class);
		Emulator.action(Canvas.DOWN);
		// After DOWN, the left soft key opens the help text instead of using FIRE.
		Emulator.key(PlatformKeys.softKeyLeft);
		Emulator.waitFor(TextViewer.class);
		Emulator.key(PlatformKeys.softKeyRight);
		assertSame(menu, Emulator.waitFor(MenuCanvas.class));
	}

	@Test
	public void exitEntryQuits() throws Exception {
		// UP wraps to the %exit entry. Quitting leaves MicroEmulator's Launcher as the current
		// MIDlet.
		Emulator.action(Canvas.UP);
		Emulator.action(Canvas.FIRE);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void rightSoftKeyQuits() throws Exception {
		Emulator.key(PlatformKeys.softKeyRight);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void arrowTapsMoveTheSelectionAndTheBarSettles() throws Exception {
		final int bar = Ui.barHeight();
		// Right edge, half a bar above the bottom bar, is where the down arrow sits.
		Emulator.tap(menu.getWidth() - 1, menu.getHeight() - bar - bar / 2);
		assertEquals(1, selected());
		// The bar's slide offset animates back to 0. The loop waits at most 40 × 50 ms = 2 s for
		// it.
		for (int i = 0; i < 40 && ((Integer) Emulator.field(menu, "slide")).intValue() != 0; i++) Thread.sleep(50);
		assertEquals(0, ((Integer) Emulator.field(menu, "slide")).intValue());
	}

	@Test
	public void tapSelectsAndDoubleTapOpens() throws Exception {
		// two taps above the items open nothing
		Emulator.tap(menu.getWidth() / 2, Ui.barHeight() + 2);
		Emulator.tap(menu.getWidth() / 2, Ui.barHeight() + 2);
		assertSame(menu, Emulator.current());
		// The four items are titleFont high and centred. For example, a height of 320 and items of
		// 20 give menuTop = 160 - 40 = 120, so the third item's middle is at 120 + 40 + 10 = 170.
		final int itemHeight = Ui.titleFont.getHeight();
		final int menuTop = menu.getHeight() / 2 - itemHeight * 2;
		Emulator.tap(menu.getWidth() / 2, menuTop + itemHeight * 2 + itemHeight / 2);
		assertEquals(2, selected());
		Emulator.tap(menu.getWidth() / 2, menuTop + itemHeight * 2 + itemHeight / 2);
		Emulator.waitFor(TextViewer.class);
	}

	@Test
	public void starTurnsTheScreenAndItsKeys() throws Exception {
		// '*' flips the static AppState.rotated flag.
		Emulator.key('*');
		assertTrue(AppState.rotated);
		// turned, the left key moves down the menu
		Emulator.action(Canvas.LEFT);
		assertEquals(1, selected());
		// Index menu.getWidth() - 1 is the top-right pixel of row 0.
		final int[] screen = Emulator.screen();
		// the header bar now runs down the right edge
		assertEquals(0xFF000000 | Ui.barColor, screen[menu.getWidth() - 1]);
		// Turns the screen back, leaving the flag false as the next line checks.
		Emulator.key('*');
		assertTrue(!AppState.rotated);
	}
}
