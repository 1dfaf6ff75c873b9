/*
 * Collects the emulator's messages and starts the phone without a service, then activates "or
 * register". The MIDlet must end, and the emulator must report a request to handle the
 * registration URL.
 */
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** "or register" asks the phone to open the registration page, then exits. */
public class RegisterTest {
	@Test
	public void registerOpensThePageAndExits() throws Exception {
		final Vector<String> shown = new Vector<String>();
		Message.addListener((level, title, text, throwable) -> shown.add(text));
		Phone.start();
		Phone.activate("or register");
		Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Alapprogram));
		Phone.waitFor(() -> shown.toString().contains("handle the following URL: http://service.example/register"));
	}
}
