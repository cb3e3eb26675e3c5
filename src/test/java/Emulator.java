import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the program headless in MicroEmulator, as the README's test start does, and feeds it keys
 * and taps through the emulator's event queue.
 */
final class Emulator {
	static void start() {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
	}

	/** Starts the program and passes the splash with fire. */
	static SoundScreen startToSoundQuestion() throws Exception {
		start();
		final Canvas splash = (Canvas) waitFor(SplashCanvas.class);
		Thread.sleep(200);
		key(splash.getKeyCode(Canvas.FIRE));
		key(splash.getKeyCode(Canvas.FIRE));
		return (SoundScreen) waitFor(SoundScreen.class);
	}

	/** Starts the program and answers the sound question with "no". */
	static MenuCanvas startToMenu() throws Exception {
		startToSoundQuestion();
		key(PlatformKeys.softKeyRight);
		return (MenuCanvas) waitFor(MenuCanvas.class);
	}

	/** Starts the program and opens the list browser from the menu. */
	static FileBrowserCanvas startToBrowser() throws Exception {
		startToMenu();
		action(Canvas.FIRE);
		return (FileBrowserCanvas) waitFor(FileBrowserCanvas.class);
	}

	static Displayable current() {
		return Main.midlet == null || Main.midlet.dsp == null ? null : Main.midlet.dsp.getCurrent();
	}

	static Displayable waitFor(Class type) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			if (type.isInstance(current())) return current();
			Thread.sleep(50);
		}
		throw new AssertionError(type.getName() + " is not shown; " + current() + " is");
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(Main.midlet).getDisplayAccess();
	}

	static void key(int keyCode) throws InterruptedException {
		display().keyPressed(keyCode);
		settle();
	}

	static void action(int gameAction) throws InterruptedException {
		key(((Canvas) current()).getKeyCode(gameAction));
	}

	static void tap(int x, int y) throws InterruptedException {
		display().pointerPressed(x, y);
		settle();
	}

	/** Waits until the events queued so far have been handled. */
	static void settle() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Main.midlet.dsp.callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await(3, TimeUnit.SECONDS);
	}

	/** Paints the current screen into an image as the display does and returns its pixels. */
	static int[] screen() {
		final Canvas canvas = (Canvas) current();
		final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		display().paint(image.getGraphics());
		final int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return pixels;
	}

	/** Reads a field of the program's own state; a Class stands for its static fields. */
	static Object field(Object owner, String name) throws Exception {
		final Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		final Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner instanceof Class ? null : owner);
	}
}
