import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Asks whether to play the tune that sound.ini names, then opens the main menu.
 */
public final class SoundScreen extends Canvas {
	// Held so that the player lives on after this screen is gone.
	private static Player player;

	public SoundScreen() {
		setFullScreenMode(true);
	}

	public final void paint(Graphics g) {
		final int width = getWidth();
		final int height = getHeight();
		g.drawImage(AppState.background, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		Ui.fillOverlay(g, width, height, Ui.shadowDepth);
		g.setColor(Ui.lightColor);
		g.setFont(Ui.boldFont);
		g.drawString("\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0432\u0443\u043a?", width / 2, height / 2, Graphics.BASELINE | Graphics.HCENTER);
		Ui.drawHeader(g, Main.name, "\u0414\u0430", "\u041d\u0435\u0442");
	}

	public final void keyPressed(int key) {
		if (key == PlatformKeys.softKeyLeft || getGameAction(key) == Canvas.FIRE) {
			play();
		} else if (key == PlatformKeys.softKeyRight) {
			showMenu();
		}
	}

	protected final void pointerPressed(int x, int y) {
		final int size = Ui.barHeight();
		if (x < size * 2 && y > getHeight() - size) { // down left
			play();
		} else if (x > getWidth() - size * 2 && y > getHeight() - size) { // down right
			showMenu();
		}
	}

	private void play() {
		// The type follows the file's extension.
		final String name = Main.snd.toLowerCase();
		final String type = name.endsWith(".mid") || name.endsWith(".midi") ? "audio/midi" : name.endsWith(".wav") ? "audio/x-wav" : "audio/mpeg";
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(Main.snd), type);
			player.start();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		showMenu();
	}

	private static void showMenu() {
		Main.midlet.dsp.setCurrent(new MenuCanvas());
	}
}
