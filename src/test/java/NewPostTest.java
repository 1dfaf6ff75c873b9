/*
 * Signs in, opens the football list and its new-post form, then checks the form's links and that
 * the current word starts checked. Posting with an empty message keeps the form and shows error 4.
 * After typing a message and toggling word checkboxes, posting leads back to the football list,
 * where the new post carries only the words left checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

/** The new post form. */
public class NewPostTest {
	/**
	 * Scans the page's listener groups for key 6, which this test treats as a checkbox, and
	 * returns the flag of the one labelled with the word. It throws AssertionError when no such
	 * checkbox exists.
	 */
	static boolean checked(String word) {
		for (Object group : WordCanvas.page.listeners)
			if (((RectGroup) group).key == 6 && ((FlaggedValue) ((RectGroup) group).value).value.equals(word))
				return ((FlaggedValue) ((RectGroup) group).value).flag;
		throw new AssertionError("no checkbox " + word);
	}

	@Test
	public void postSendsTheMessageWithTheCheckedWords() throws Exception {
		Phone.startWithService();
		Phone.seedPost("bela.kiss", "korte456", "Anyone for a match?", "football");
		Phone.signIn("anna", "alma123");
		Phone.activate("football");
		Phone.activate("new post with: football...");
		assertEquals(3, WordCanvas.screenMode);
		assertEquals("[Exit, , football, coffee, music, weekend, afternoon tea, Post!, Home, Back]", Phone.links().values().toString());
		assertTrue("the current word comes checked", checked("football"));
		// Gathers the distinct y of every span that belongs to link 6. One y means all of that
		// link's text sits on a single line.
		Set<Integer> lines = new HashSet<Integer>();
		for (TextSpan span : Phone.spans(WordCanvas.page.items, new Vector<TextSpan>()))
			if (span.link == 6) // afternoon tea
				lines.add(span.y);
		assertEquals("a wrapped label takes its checkbox to the next line", 1, lines.size());

		// With the message field still empty, the service answers error 4 and the form stays on
		// screen.
		Phone.activate("Post!");
		assertEquals(3, WordCanvas.screenMode);
		assertTrue(Phone.text(), Phone.text().contains("error code: 4 The message is empty"));

		// The message field is the link with empty text.
		Phone.select("");
		Phone.type("Count me in! (8pm, 100%)");
		Phone.activate("music");
		Phone.activate("weekend");
		assertTrue(checked("music") && checked("weekend"));
		// A second activation clears the checkbox again, so only football and music are sent.
		Phone.activate("weekend");
		assertFalse(checked("weekend"));
		Phone.activate("Post!");

		assertEquals("the list of the word comes again", 2, WordCanvas.screenMode);
		assertEquals("[Exit, new post with: football..., football, music, football, 1, Home, Back]", Phone.links().values().toString());
		String text = Phone.text();
		// The word links of the new post render as "football , music", followed by the older
		// post's author.
		assertTrue(text, text.contains("anna | Hungary/Budapest") && text.contains("Count me in! (8pm, 100%) football , music bela.kiss"));
	}
}
