import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Signing in, against the service stand-in, which takes the password from the POST body alone. */
public class SignInTest {
	@Test
	public void wrongPasswordShowsTheErrorRightOneShowsThePosts() throws Exception {
		Phone.startWithService();
		Phone.stopService();
		Phone.signIn("bela.kiss", "korte456");
		assertEquals("with no answer the login screen comes back", 1, WordCanvas.screenMode);
		Phone.startService();

		Phone.signIn("bela.kiss", "wrong");
		assertEquals(1, WordCanvas.screenMode);
		assertTrue(Phone.text(), Phone.text().contains("error code: 1 Wrong user name or password"));
		// A failed sign-in keeps the typed user name in its field.
		assertEquals("bela.kiss", WordCanvas.inputValues[0]);

		Phone.key(Canvas.RIGHT);
		Phone.type("korte456");
		// Two RIGHT presses move from the password field to "Sign in!". FIRE is pressed directly
		// so the busy state can be read before the request ends.
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.FIRE);
		assertEquals("the busy screen shows while the request runs", WordCanvas.STATE_BUSY, WordCanvas.state);
		Phone.settle();
		assertEquals(2, WordCanvas.screenMode);
		assertEquals("2", WordCanvas.userId);
		assertEquals("[football]", WordCanvas.words.toString());
		assertTrue(Phone.links().containsValue("new post"));
	}
}
