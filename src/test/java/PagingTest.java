import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Page links and ">>", for all posts and for a word. */
public class PagingTest {
	@Test
	public void nextPageAndPageLinks() throws Exception {
		Phone.startWithService();
		for (int i = 1; i <= 11; i++)
			Phone.seedPost("anna", "alma123", "Post number " + i, "coffee");
		Phone.signIn("anna", "alma123");
		String first = Phone.text();
		// The trailing space keeps "Post number 1 " from matching 10 or 11.
		assertTrue(first, first.contains("Post number 11") && first.contains("Post number 2 ") && !first.contains("Post number 1 "));
		assertTrue(Phone.links().containsValue(">>"));

		Phone.activate(">>");
		assertEquals(2, WordCanvas.pageNumber);
		assertTrue(Phone.text().contains("Post number 1 ") && !Phone.text().contains("Post number 2 "));
		assertFalse("a page of one post has no next", Phone.links().containsValue(">>"));
		assertTrue(Phone.links().containsValue("2"));

		Phone.activate("1");
		assertTrue(Phone.text().contains("Post number 11") && Phone.text().contains("Post number 2 "));

		// The coffee list also holds all eleven posts, so its ">>" reaches the same single-post
		// page 2.
		Phone.activate("coffee");
		Phone.activate(">>");
		assertEquals("coffee", WordCanvas.currentWord);
		assertTrue(Phone.text().contains("Post number 1 ") && !Phone.text().contains("Post number 2 "));
	}
}
