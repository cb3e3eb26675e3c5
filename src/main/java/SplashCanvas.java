/*
 * Shows a splash sequence that stage drives. A background thread advances stage every delayMs
 * milliseconds, and a fire key or pointer press advances it at once. Stage 0 draws the logo and
 * caption unpacked from a data file, and stage 1 draws the background picture. Stage 2 stops the
 * thread, stores a brightness-adjusted copy of the background in AppState, and hands the display
 * to the sound screen or the menu.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {

	private Image logoImage;
	private Image backgroundImage;
	private long lastEventTime;
	private int delayMs;
	private int width;
	private int height;
	private boolean running;
	private Thread animThread;
	/**
	 * Starts at -1, when paint draws only the backdrop fill.
	 */
	private byte stage;
	private String caption;

	public SplashCanvas() {
		setFullScreenMode(true);
		
		running = true;
		width = getWidth();
		height = getHeight();
		stage = -1;
		delayMs = 3000;
		try {
        	// 3407 is the byte length of the image data that comes before the caption in this
        	// file.
        	logoImage = loadLogo("/res/logo1.mdat", 3407);
        
        	try {
        		if (width == 240 && height == 320) {
        			try {
        				backgroundImage = Image.createImage("/res/logo2.png");
        			} catch (final IOException e) {
        				backgroundImage = Image.createImage("/res/logo2.jpg");
        			}
        		} else { 
        			try {
        				// Other screens get the picture scaled to the screen width at 240 by 320
        				// proportions; a 176 pixel wide screen gives 176 by 234.
        				backgroundImage = GraphicsUtil.resizeImage(Image.createImage("/res/logo2.png"), width, (width * 320) / 240);
        			} catch (final IOException e) {
        				backgroundImage = GraphicsUtil.resizeImage(Image.createImage("/res/logo2.jpg"), width, (width * 320) / 240);
        			}
        		}
        	} catch (final Exception e) {
        		e.printStackTrace();
        	}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
		animThread = new Thread(this);
		animThread.start();
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0x100201);
		graphics.fillRect(0, 0, width, height);
		// Presses that come faster than paints can carry the stage past 2; it is held at 2.
		if (stage > 2) stage = 2;
		switch (stage) {
		case 0:
			graphics.drawImage(logoImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
			graphics.setColor(0x990000);
			graphics.drawString(caption, width / 2, 5, Graphics.TOP | Graphics.HCENTER);
			// Requests another paint for as long as the logo stage lasts.
			repaint();
		break;
		case 1:
			graphics.drawImage(backgroundImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
		break;
		case 2:
			running = false;
			System.gc();
			// Apply brightness
			final int colors[] = new int[backgroundImage.getWidth() * backgroundImage.getHeight()];
			backgroundImage.getRGB(colors, 0, backgroundImage.getWidth(), 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
			for (int i = 0; i < colors.length; i++) {
				final int alpha = colors[i] >>> 24;
				int red = (colors[i] >> 16) & 0xFF;
				int green = (colors[i] >> 8) & 0xFF;
				int blue = colors[i] & 0xFF;

				red += Ui.brightness;
				if (red > 255) red = 255;
				if (red < 0) red = 0;
				green += Ui.brightness;
				if (green > 255) green = 255;
				if (green < 0) green = 0;
				blue += Ui.brightness;
				if (blue > 255) blue = 255;
				if (blue < 0) blue = 0;

				colors[i] = (alpha << 24) | (red << 16) | (green << 8) | blue;
			}
			AppState.background = Image.createRGBImage(colors, backgroundImage.getWidth(), backgroundImage.getHeight(), true);
			// check if sound exists
			if (Main.snd.equals("false")) { showMenu(); return; }
			final InputStream is = getClass().getResourceAsStream(Main.snd);
			if (is == null) { showMenu(); return; }
			// The stream is opened only to see whether the sound resource exists.
			try { is.close(); } catch (final IOException e) { e.printStackTrace(); }
			Main.midlet.dsp.setCurrent(new SoundScreen());
		break;
		}
	}

	private static void showMenu() {
		Main.midlet.dsp.setCurrent(new MenuCanvas());
	}

	protected final void pointerPressed(int x, int y) {
		lastEventTime = System.currentTimeMillis();
		stage++;
		repaint();
	}

	public final void keyPressed(int key) {
		final int action = getGameAction(key);
		if (action == Canvas.FIRE) {
			lastEventTime = System.currentTimeMillis();
			stage++;
			repaint();
		}
	}

	public final void run() {
		while (running) {
			// lastEventTime starts at zero, so the first pass moves stage from -1 to 0 at once.
			// Each later step waits delayMs after the last step or press.
			if (System.currentTimeMillis() - lastEventTime > delayMs) {
				stage++;
				lastEventTime = System.currentTimeMillis();
				repaint();
			}
		}
	}

	// The logo is a PNG body stored without its signature and trailer, with its first and last 107 bytes swapped;
	// the caption follows the image data in the same file.
	private Image loadLogo(String dataPath, int dataSize) {
		try {
			final byte[] dataBuffer = new byte[dataSize];
			final InputStream is = getClass().getResourceAsStream(dataPath);
			// Exactly dataSize bytes of image data are read, and the caption string follows in the
			// same stream.
			new DataInputStream(is).readFully(dataBuffer);
			caption = new BufferedDataInput(is).readUTF();
			is.close();
			// Byte i trades places with byte length-1-i, so byte 0 swaps with byte 3406; running
			// the loop again restores the order.
			for (int i = 0; i < 107; i++) {
				final byte temp = dataBuffer[i];
				dataBuffer[i] = dataBuffer[dataBuffer.length - i - 1];
				dataBuffer[dataBuffer.length - i - 1] = temp;
			}
			final byte header[] = new byte[]{ (byte)0x89, 'P','N', 'G', (byte)0x0D, (byte)0x0A, 
					(byte)0x1A, (byte)0x0A, (byte)0x00, (byte)0x00, 
					(byte)0x00, (byte)0x0D, 'I','H', 'D', 'R' };
			final byte footer[] = new byte[]{ 'I','E', 'N', 'D', (byte)0xAE, 'B', '`', (byte)0x82 };
			final byte fullBuffer[] = new byte[header.length + dataBuffer.length + footer.length];
			System.arraycopy(header, 0, fullBuffer, 0, header.length);
			System.arraycopy(dataBuffer, 0, fullBuffer, header.length, dataBuffer.length);
			System.arraycopy(footer, 0, fullBuffer, header.length + dataBuffer.length, footer.length);
			return Image.createImage(fullBuffer, 0, fullBuffer.length);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// On any failure the logo is null and the caption stays unset.
		return null;
	}
}
