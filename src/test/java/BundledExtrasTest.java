import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The program with src/test/extra added to its resources: a menu.al (Список, Справка, Выход) and
 * a bitmap font whose glyphs are 5 x 7 blocks.
 */
public class BundledExtrasTest {
	private MenuCanvas menu;

	@Before
	public void startToMenu() throws Exception {
		menu = Emulator.startToMenu();
	}

	@Test
	public void bundledMenuAlReplacesTheBuiltInMenu() throws Exception {
		assertArrayEquals(new String[] {"\u0421\u043f\u0438\u0441\u043e\u043a", "\u0421\u043f\u0440\u0430\u0432\u043a\u0430", "\u0412\u044b\u0445\u043e\u0434"}, (String[]) Emulator.field(menu, "menuItems"));
		assertArrayEquals(new String[] {"%main", "/txt/help.txt", "%exit"}, (String[]) Emulator.field(menu, "menuTargets"));
	}

	@Test
	public void textIsMeasuredAndDrawnWithTheBitmapFont() throws Exception {
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.FIRE);
		final TextViewer viewer = (TextViewer) Emulator.waitFor(TextViewer.class);
		String[] lines = new String[0];
		for (int i = 0; i < 200 && lines.length < 2; i++) {
			Thread.sleep(50);
			lines = (String[]) Emulator.field(viewer, "lines");
		}
		final BitmapFont font = (BitmapFont) Emulator.field(TextViewer.class, "font");
		assertEquals(7, font.getCharHeight());
		final int maxWidth = viewer.getWidth() - 4;
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], font.measureText(lines[i]) <= maxWidth);
		}
		assertTrue(font.measureText(lines[0] + " " + lines[1].split(" ")[0]) > maxWidth);
		// a character outside the font's table takes no room and draws nothing
		assertEquals(font.measureText("ab"), font.measureText("a\u2014b"));
		font.drawText(Image.createImage(8, 8).getGraphics(), 0, 0, "\u2014");
		// the first glyph, recoloured to the skin's text colour
		assertEquals(0xFF000000 | Ui.textColor, Emulator.screen()[(Ui.barHeight() + 2) * viewer.getWidth() + 3]);
	}
}
