/*
 * Seeds posts under different words, signs in and follows the football link. The list must hold
 * only football's post and offer a new post for that word.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A word link shows the posts for that word. */
public class WordPostsTest {
	@Test
	public void wordLinkShowsOnlyThatWordsPosts() throws Exception {
		Phone.startWithService();
		Phone.seedPost("anna", "alma123", "Morning cup", "coffee");
		Phone.seedPost("bela.kiss", "korte456", "Match tonight", "football");
		Phone.seedPost("anna", "alma123", "Afternoon cup", "coffee", "weekend");
		Phone.signIn("anna", "alma123");
		Phone.activate("football");
		assertEquals("football", WordCanvas.currentWord);
		String text = Phone.text();
		assertTrue(text, text.contains("Match tonight") && !text.contains("cup"));
		assertTrue(text, text.contains("new post with: football..."));
		// The regex drops the new-post link text, however it wraps, and leaves the rest of the
		// link list to compare.
		assertEquals("[Exit, football, 1, Home, Back]", Phone.links().values().toString().replaceAll("new post.*football\\.\\.\\., ", ""));
	}
}
