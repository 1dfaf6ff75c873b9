import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: a posts request the service answers with an error shows the error page. */
public class ErrorPageTest {
	@Test
	public void unknownSessionShowsTheErrorPage() throws Exception {
		Phone.startWithService();
		Phone.signIn("clara", "szilva789");
		Phone.stopService();
		Phone.startService();
		Phone.activate("1");
		assertEquals(4, WordCanvas.screenMode);
		assertTrue(Phone.text(), Phone.text().contains("error code: 2 Unknown session, please sign in again"));
		assertEquals("[Exit, Back]", Phone.links().values().toString());
	}
}
