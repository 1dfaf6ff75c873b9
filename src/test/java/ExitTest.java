/*
 * Starts the phone with no service behind it and activates Exit, then waits until the emulator's
 * current MIDlet is no longer Alapprogram and checks that the repaint thread has stopped.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The Exit link ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitLinkEndsTheMidlet() throws Exception {
		Phone.start();
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Alapprogram);
		Phone.activate("Exit");
		Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Alapprogram));
		assertTrue(RepaintThread.stopped);
		assertFalse(MIDletBridge.getMIDletContext().getMIDlet() instanceof Alapprogram);
	}
}
