import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A posts request the service answers with an error shows the error page. */
public class ErrorPageTest {
	@Test
	public void unknownSessionShowsTheErrorPage() throws Exception {
		Phone.startWithService();
		Phone.seedPost("anna", "alma123", "Espresso", "coffee");
		Phone.signIn("clara", "szilva789");
		Phone.activate("coffee");
		Panel wordPage = WordCanvas.page;
		Phone.stopService();
		Phone.startService();

		// Home with the session lost: the error page offers Back to the screen Home was pressed on.
		Phone.activate("Home");
		assertEquals(4, WordCanvas.screenMode);
		assertEquals("[Exit, Back]", Phone.links().values().toString());
		Phone.key(Canvas.FIRE);
		assertEquals(2, WordCanvas.screenMode);
		assertSame(wordPage, WordCanvas.page);

		// A page link with the session still lost: the error page again.
		Phone.activate("1");
		assertEquals(4, WordCanvas.screenMode);
		assertTrue(Phone.text(), Phone.text().contains("error code: 2 Unknown session, please sign in again"));
		assertEquals("[Exit, Back]", Phone.links().values().toString());

		// A word link, then Home from its error page: the root with nothing stored offers Exit alone.
		Phone.key(Canvas.FIRE);
		Phone.activate("coffee");
		assertEquals("[Exit, Home, Back]", Phone.links().values().toString());
		Phone.activate("Home");
		assertEquals("[Exit]", Phone.links().values().toString());
		Phone.key(Canvas.RIGHT);
		assertEquals(0, WordCanvas.selectedIndex);
	}
}
