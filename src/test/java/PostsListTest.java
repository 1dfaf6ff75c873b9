import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: the posts list. */
public class PostsListTest {
	@Test
	public void listShowsEachPostWithItsWordLinks() throws Exception {
		Phone.startWithService();
		Phone.seedPost("bela.kiss", "korte456", "Who plays on Sunday?", "football");
		Phone.seedPost("anna", "alma123", "Espresso & jazz", "coffee", "music");
		Phone.signIn("clara", "szilva789");
		assertEquals("[Exit, new post, coffee, music, football, 1]", Phone.links().values().toString());
		String text = Phone.text();
		assertTrue(text, text.matches(".*anna \\| Hungary/Budapest \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d Espresso & jazz .*"));
		assertTrue(text, text.indexOf("Espresso") < text.indexOf("bela.kiss | Hungary/Szeged"));
		assertTrue(text, text.contains("Who plays on Sunday?"));
		assertTrue(text, text.contains("Page: 1"));
	}
}
