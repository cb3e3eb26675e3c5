/*
 * Drives the list browser through Emulator with keys and taps, then reads its private fields by
 * reflection to check the selection, the nesting level and the scroll position. Each test starts
 * the program afresh and reaches the browser through the menu before it runs. The browser keeps
 * one row of labels and one row of file names per nesting level in itemLabels and itemFiles. Some
 * tests overwrite row 0 in place to get an empty list or a long one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class BrowserTest {
	private FileBrowserCanvas browser;

	@Before
	public void startToBrowser() throws Exception {
		browser = Emulator.startToBrowser();
	}

	/**
	 * Reads a private int field. The reflective read returns it boxed, so a field of any other
	 * type fails here with a ClassCastException.
	 */
	private int number(String name) throws Exception {
		return ((Integer) Emulator.field(browser, name)).intValue();
	}

	/**
	 * Labels of the list shown at the given nesting depth, taken from the matching row of
	 * itemLabels.
	 */
	private String[] labels(int level) throws Exception {
		return ((String[][]) Emulator.field(browser, "itemLabels"))[level];
	}

	private String[] files(int level) throws Exception {
		return ((String[][]) Emulator.field(browser, "itemFiles"))[level];
	}

	/**
	 * Index of the first top-level entry whose file ends in .al, which the test treats as a nested
	 * list. The test fails at once if main.al names none.
	 */
	private int nestedListIndex() throws Exception {
		for (int i = 0; i < files(0).length; i++) {
			if (files(0)[i].endsWith(".al")) return i;
		}
		throw new AssertionError("main.al names no nested list");
	}

	@Test
	public void nestedListOpensAndBackRestoresTheParentThenTheMenu() throws Exception {
		final int nested = nestedListIndex();
		// Selection starts at entry 0, so this many DOWN presses land on the nested entry.
		for (int i = 0; i < nested; i++) Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.FIRE);
		assertEquals(1, number("level"));
		assertTrue(labels(1).length > 0);
		// Nested labels must be Cyrillic letters and spaces only, which shows the nested list was
		// decoded as well as the top one.
		assertTrue(labels(1)[0].matches("[\u0410-\u044f\u0401\u0451 ]+"));
		// Back steps up one level and must restore both the selection and its scroll. For example,
		// entry 3 with items 20 pixels high must give a scrollOffset of 60.
		Emulator.key(PlatformKeys.softKeyRight);
		assertEquals(0, number("level"));
		assertEquals(nested, number("selected"));
		assertEquals(nested * number("itemHeight"), number("scrollOffset"));
		Emulator.key('0');
		Emulator.waitFor(MenuCanvas.class);
	}

	@Test
	public void downAndUpWrapAround() throws Exception {
		final int last = labels(0).length - 1;
		// UP on the first entry wraps to the last, and DOWN from there wraps to 0.
		Emulator.action(Canvas.UP);
		assertEquals(last, number("selected"));
		Emulator.action(Canvas.DOWN);
		assertEquals(0, number("selected"));
	}

	@Test
	public void fireOnAnEmptyListOpensNothing() throws Exception {
		((String[][]) Emulator.field(browser, "itemLabels"))[0] = new String[0];
		((String[][]) Emulator.field(browser, "itemFiles"))[0] = new String[0];
		// Called on the test thread instead of through the event queue. With no entries, FIRE must
		// neither throw nor change the screen.
		browser.keyPressed(browser.getKeyCode(Canvas.FIRE));
		assertSame(browser, Emulator.current());
	}

	@Test
	public void longListScrollsWithTheSelection() throws Exception {
		// Thirty entries that all name animals.al, so FIRE on any of them opens a nested list.
		final String[] longList = new String[30];
		final String[] longFiles = new String[30];
		for (int i = 0; i < longList.length; i++) {
			longList[i] = "item " + i;
			longFiles[i] = "animals.al";
		}
		((String[][]) Emulator.field(browser, "itemLabels"))[0] = longList;
		((String[][]) Emulator.field(browser, "itemFiles"))[0] = longFiles;
		// Rows that fit between the two bars. For example, a height of 320, a header of 20 and
		// items of 25 give (320 - 40) / 25 = 11.
		final int rows = (number("screenHeight") - number("headerHeight") * 2) / number("itemHeight");
		for (int i = 0; i < 29; i++) Emulator.action(Canvas.DOWN);
		assertEquals(29, number("selected"));
		assertTrue(number("topIndex") > 0);
		// First shown index plus the selection's row on screen must equal the selected index. The
		// row must also stay under rows, so the selection remains visible.
		assertEquals(29, number("topIndex") + number("scrollOffset") / number("itemHeight"));
		assertTrue(number("scrollOffset") / number("itemHeight") < rows);
		// two taps below the last row select and open nothing
		Emulator.tap(browser.getWidth() / 2, browser.getHeight() - Ui.barHeight() - 1);
		// The tap falls one pixel above the bottom bar.
		Emulator.tap(browser.getWidth() / 2, browser.getHeight() - Ui.barHeight() - 1);
		assertEquals(29, number("selected"));
		assertEquals(0, number("level"));
		// back from a list opened there, the entry is still on screen
		Emulator.action(Canvas.FIRE);
		// Opening the 30th entry and backing out must scroll back to the same place.
		Emulator.key(PlatformKeys.softKeyRight);
		assertEquals(29, number("topIndex") + number("scrollOffset") / number("itemHeight"));
		assertTrue(number("scrollOffset") / number("itemHeight") < rows);
		// DOWN from the last entry wraps to 0 and scrolls back to the top; UP wraps to 29 again.
		Emulator.action(Canvas.DOWN);
		assertEquals(0, number("topIndex"));
		Emulator.action(Canvas.UP);
		assertEquals(29, number("topIndex") + number("scrollOffset") / number("itemHeight"));
		assertTrue(number("scrollOffset") / number("itemHeight") < rows);
	}

	@Test
	public void tapSelectsDoubleTapOpensAndCornerGoesBack() throws Exception {
		final int bar = Ui.barHeight();
		final int itemHeight = number("itemHeight");
		// This is the middle of the second row. For example, a bar of 20 and items of 24 give y =
		// 20 + 24 + 12 = 56. The first tap only selects the entry, and a second tap on it opens
		// it.
		Emulator.tap(browser.getWidth() / 2, bar + itemHeight + itemHeight / 2);
		assertEquals(1, number("selected"));
		Emulator.tap(browser.getWidth() / 2, bar + itemHeight + itemHeight / 2);
		Emulator.waitFor(TextViewer.class);
		Emulator.key(PlatformKeys.softKeyRight);
		// Back from the viewer must return this same browser instance.
		assertSame(browser, Emulator.waitFor(FileBrowserCanvas.class));
		// The bottom-right pixel lies in the back corner, which from the top level leaves for the
		// menu.
		Emulator.tap(browser.getWidth() - 1, browser.getHeight() - 1);
		Emulator.waitFor(MenuCanvas.class);
	}
}
