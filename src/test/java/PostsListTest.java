/*
 * Checks the order and header lines of the posts list. It then seeds a long post under three
 * shorter ones and checks navigation around a word link cut by the top edge of the screen. Finally
 * it scrolls into the middle of the long post and checks that its text is still painted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The posts list, and navigation on a list longer than the screen. */
public class PostsListTest {
	@Test
	public void listShowsEachPostWithItsWordLinks() throws Exception {
		Phone.startWithService();
		Phone.seedPost("bela.kiss", "korte456", "Who plays on Sunday?", "football");
		Phone.seedPost("anna", "alma123", "Espresso & jazz, kő és fű", "coffee", "music");
		Phone.signIn("clara", "szilva789");
		// Exit and "new post" come first, then each post's word links, newest post first, then the
		// page link.
		assertEquals("[Exit, new post, coffee, music, football, 1]", Phone.links().values().toString());
		String text = Phone.text();
		assertTrue(text, text.matches(".*anna \\| Hungary/Budapest \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d Espresso & jazz, kő és fű .*"));
		assertTrue(text, text.indexOf("Espresso") < text.indexOf("bela.kiss | Hungary/Szeged"));
		assertTrue(text, text.contains("Who plays on Sunday?"));
		assertTrue(text, text.contains("Page: 1"));

		// A longer list: a post taller than it is wide, under three posts whose two word links share a line.
		StringBuffer message = new StringBuffer();
		for (int i = 1; i <= 40; i++)
			message.append("Line " + i + " of a long post. ");
		Phone.seedPost("bela.kiss", "korte456", message.toString(), "football");
		for (int i = 1; i <= 3; i++)
			Phone.seedPost("anna", "alma123", "A longer message that takes a few lines, number " + i, "coffee", "music");
		// Activating page 1 reloads the list so it shows the posts seeded after sign-in.
		Phone.activate("1");
		for (int i = 0; i < 4; i++)
			Phone.key(Canvas.DOWN);
		Phone.waitFor(() -> WordCanvas.scrollY == 0);
		// Link 4 is the coffee link of the second newest post: Exit 0, new post 1, coffee 2, music
		// 3, coffee 4.
		Rect coffee = (Rect) WordCanvas.getItem(4).rects.elementAt(0);
		assertTrue("coffee is cut by the top", coffee.y < -WordCanvas.scrollOffset && -WordCanvas.scrollOffset < coffee.y + coffee.height);
		int scroll = WordCanvas.scrollOffset;
		// Adding the negative scroll turns the page y into a screen y. The tap lands in the part
		// of coffee still visible below the top edge.
		Alapprogram.canvas.pointerPressed(coffee.x + 2, coffee.y + coffee.height - 2 + scroll);
		Alapprogram.canvas.pointerReleased(coffee.x + 2, coffee.y + coffee.height - 2 + scroll);
		Phone.key(Canvas.RIGHT);
		assertEquals("music", Phone.links().get(WordCanvas.selectedIndex));
		// Music shares coffee's line, so RIGHT selects it, and the view moves up one step to show
		// it whole.
		assertEquals("music beside it is shown by one step up", scroll + WordCanvas.scrollStep, WordCanvas.scrollOffset);

		RoundedBox longPost = null;
		// Only the 40-line post is expected to be taller than two screens.
		for (Object item : WordCanvas.page.items)
			if (item instanceof RoundedBox && ((RoundedBox) item).height > 2 * WordCanvas.screenHeight)
				longPost = (RoundedBox) item;
		TextElement post = (TextElement) longPost.children.elementAt(0);
		// Scrolls past the text's top by more than its width, so the view ends up well inside a
		// post that is taller than it is wide.
		while (-WordCanvas.scrollOffset <= longPost.y + post.y + post.width)
			Phone.key(Canvas.DOWN);
		assertTrue("the view lies inside the post", -WordCanvas.scrollOffset + WordCanvas.screenHeight < longPost.y + post.y + post.height);
		int[] rgb = Phone.paint();
		boolean drawn = false;
		// Any pixel that is not white in the text column within the screen's rows shows text was
		// drawn.
		for (int y = 0; y < WordCanvas.screenHeight; y++)
			for (int x = longPost.x + post.x; x < longPost.x + post.x + post.width; x++)
				drawn |= rgb[y * WordCanvas.screenWidth + x] != 0xffffffff;
		assertTrue("its text is drawn", drawn);
	}
}
