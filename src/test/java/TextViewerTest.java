import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class TextViewerTest {
	private FileBrowserCanvas browser;

	@Before
	public void startToBrowser() throws Exception {
		browser = Emulator.startToBrowser();
	}

	private static String[] lines(TextViewer viewer) throws Exception {
		for (int i = 0; i < 200 && ((String[]) Emulator.field(viewer, "lines")).length < 2; i++) Thread.sleep(50);
		return (String[]) Emulator.field(viewer, "lines");
	}

	@Test
	public void bundledTextIsWrappedScrolledAndLeftWithBack() throws Exception {
		Emulator.action(Canvas.FIRE);
		final TextViewer viewer = (TextViewer) Emulator.waitFor(TextViewer.class);
		final String[] lines = lines(viewer);
		final int visible = (viewer.getHeight() - Ui.barHeight() * 2) / Ui.plainFont.getHeight();
		assertTrue("the first text needs scrolling", lines.length > visible);
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], Ui.plainFont.stringWidth(lines[i]) <= viewer.getWidth() - 4);
			assertTrue(lines[i], lines[i].matches("[^\u0000-\u001f]*"));
		}
		// a wrapped line ends where the next word would no longer fit
		assertTrue(Ui.plainFont.stringWidth(lines[0] + " " + lines[1].split(" ")[0]) > viewer.getWidth() - 4);
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.UP);
		assertEquals(1, ((Integer) Emulator.field(viewer, "topLine")).intValue());
		for (int i = 0; i < lines.length; i++) Emulator.action(Canvas.DOWN);
		assertEquals(lines.length - visible, ((Integer) Emulator.field(viewer, "topLine")).intValue());
		Emulator.key('0');
		assertSame(browser, Emulator.waitFor(FileBrowserCanvas.class));
	}

	@Test
	public void tapsScrollAndTheCornerGoesBack() throws Exception {
		Emulator.action(Canvas.FIRE);
		final TextViewer viewer = (TextViewer) Emulator.waitFor(TextViewer.class);
		lines(viewer);
		final int bar = Ui.barHeight();
		Emulator.tap(viewer.getWidth() - 1, viewer.getHeight() - bar - bar / 2);
		assertEquals(1, ((Integer) Emulator.field(viewer, "topLine")).intValue());
		Emulator.tap(viewer.getWidth() - 1, bar + bar / 2);
		assertEquals(0, ((Integer) Emulator.field(viewer, "topLine")).intValue());
		Emulator.tap(viewer.getWidth() - 1, viewer.getHeight() - 1);
		assertSame(browser, Emulator.waitFor(FileBrowserCanvas.class));
	}

	@Test
	public void textOverHttpIsReadRawAndBundledListsStillReadRight() throws Exception {
		final String[] labelsBefore = IniReader.readLabels("main.al");
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a-b.txt", exchange -> {
			final byte[] body = "\u041f\u0440\u0438\u0432\u0435\u0442\nHTTP".getBytes("windows-1251");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			final TextViewer viewer = new TextViewer();
			// '^' in a URL stands for '-'
			viewer.open("http://127.0.0.1:" + server.getAddress().getPort() + "/a^b.txt", browser, "HTTP");
			assertArrayEquals(new String[] {"\u041f\u0440\u0438\u0432\u0435\u0442", "HTTP"}, lines(viewer));
		} finally {
			server.stop(0);
		}
		assertArrayEquals(labelsBefore, IniReader.readLabels("main.al"));
	}
}
