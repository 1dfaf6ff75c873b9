/*
 * Seeds four posts, signs in, scrolls down to a word link lower down and follows it. Back must
 * then restore the very same list page with its scroll and selection, and Home must clear the
 * history, keeping only the screen it was pressed on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Back brings the previous posts screen as it was; Home shows all posts again. */
public class HomeBackTest {
	@Test
	public void backRestoresTheScreenAndHomeGoesToAllPosts() throws Exception {
		Phone.startWithService();
		for (int i = 1; i <= 4; i++)
			Phone.seedPost("anna", "alma123", "A longer message that takes a few lines, number " + i, "coffee", "music");
		Phone.signIn("anna", "alma123");
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.DOWN);
		Panel list = WordCanvas.page;
		int scroll = WordCanvas.scrollOffset;
		int selected = WordCanvas.selectedIndex;
		String word = Phone.links().get(selected);
		// A negative scroll offset means the two DOWN presses moved the page up, so the selected
		// word link lies below the first screen.
		assertTrue("a word link of a post lower down: " + word, scroll < 0 && word.matches("coffee|music"));
		Phone.key(Canvas.FIRE);
		Phone.settle();
		assertEquals(word, WordCanvas.currentWord);

		Phone.activate("Back");
		assertSame(list, WordCanvas.page);
		assertEquals(scroll, WordCanvas.scrollOffset);
		assertEquals(selected, WordCanvas.selectedIndex);

		Phone.activate(word);
		Phone.activate("Home");
		assertNull(WordCanvas.currentWord);
		assertEquals(1, WordCanvas.pageNumber);
		assertEquals("history cleared, then the screen Home was pressed on stored",
				"[Exit, new post, coffee, music, coffee, music, coffee, music, coffee, music, 1, Back]",
				Phone.links().values().toString());
		// The one stored entry is the word page that Home was pressed on.
		assertEquals(1, WebApiClient.history.size());

		// The first Back returns to that word page and empties the history. The second Back finds
		// nothing stored.
		Phone.activate("Back");
		Panel wordPage = WordCanvas.page;
		Phone.activate("Back");
		assertSame("Back with nothing stored leaves the screen", wordPage, WordCanvas.page);
		assertEquals(0, WebApiClient.history.size());
	}
}
