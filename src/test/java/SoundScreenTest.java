/*
 * Counts the players held in MicroEmulator's private MIDletBridge.players list before and after
 * the question is answered. Yes must add exactly one player, and no must add none.
 */
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SoundScreenTest {
	private SoundScreen question;

	@Before
	public void startToSoundQuestion() throws Exception {
		question = Emulator.startToSoundQuestion();
	}

	private static int players() throws Exception {
		return ((List) Emulator.field(MIDletBridge.class, "players")).size();
	}

	@Test
	public void yesTriesTheTuneAndOpensTheMenu() throws Exception {
		// Left soft key means yes.
		final int before = players();
		Emulator.key(PlatformKeys.softKeyLeft);
		Emulator.waitFor(MenuCanvas.class);
		assertEquals(before + 1, players());
	}

	@Test
	public void noOpensTheMenuSilently() throws Exception {
		final int before = players();
		// The bottom-right corner pixel means no.
		Emulator.tap(question.getWidth() - 1, question.getHeight() - 1);
		Emulator.waitFor(MenuCanvas.class);
		assertEquals(before, players());
	}
}
