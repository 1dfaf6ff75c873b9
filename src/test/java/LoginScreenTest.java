/*
 * Runs against one phone that is started once for the whole class, so each test inherits whatever
 * the previous test left behind. The @Before step returns to the top of the page with the first
 * link selected, and the tests rely on that starting point for scroll offsets, link indexes and
 * tap coordinates.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The login screen, its text entry and its navigation, with no service behind the phone. */
public class LoginScreenTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Before
	public void backToTop() throws Exception {
		// Scroll offsets are zero or negative. UP is pressed until the page is back at offset 0.
		while (WordCanvas.scrollOffset < 0)
			Phone.key(Canvas.UP);
		// A negative index is stepped up with RIGHT and a positive one down with LEFT until link
		// 0, the user name field, is selected.
		while (WordCanvas.selectedIndex != 0)
			Phone.key(WordCanvas.selectedIndex < 0 ? Canvas.RIGHT : Canvas.LEFT);
		Thread.sleep(500); // the view eases back
	}

	@Test
	public void startsOnTheLoginScreen() {
		assertEquals(WordCanvas.STATE_PLAY, WordCanvas.state);
		assertEquals(1, WordCanvas.screenMode);
		assertEquals(5, WordCanvas.page.listeners.size());
		// The two field links come first. Their text is whatever earlier tests typed, so only the
		// tail of the link list is checked.
		assertTrue(Phone.links().values().toString().endsWith(", Sign in!, or register, Exit]"));
		assertTrue(Phone.text().contains("USERNAME:"));
		assertTrue(Phone.text().contains("PASSWORD:"));
		assertTrue(Phone.text().contains("Share it from your mobile anytime, anywhere."));
		assertEquals("logo bar, gradient bar and the form", 3, WordCanvas.page.items.size());
		assertTrue(WordCanvas.iconImage != null);
	}

	@Test
	public void editorStoresOnOkAndKeepsOnCancel() throws Exception {
		// FIRE on the user name link opens its editor. The editor takes its title and its
		// 20-character limit from the field.
		Phone.key(Canvas.FIRE);
		WordCanvas.EditorBox editor = Phone.editor();
		assertEquals("loginname", editor.getTitle());
		assertEquals(20, editor.getMaxSize());
		editor.setString("anna");
		editor.commandAction(editor.okCommand, editor);
		Phone.waitFor(() -> Alapprogram.display.getCurrent() == Alapprogram.canvas);
		// Ok stores the typed text, which then shows as the text of link 0.
		assertEquals("anna", Phone.links().get(0));

		Phone.key(Canvas.FIRE);
		editor = Phone.editor();
		assertEquals("anna", editor.getString());
		editor.setString("somebody else");
		// Cancel leaves the stored value untouched, so "anna" survives the edit to "somebody
		// else".
		editor.commandAction(editor.cancelCommand, editor);
		Phone.waitFor(() -> Alapprogram.display.getCurrent() == Alapprogram.canvas);
		assertEquals("anna", WordCanvas.inputValues[0]);
	}

	@Test
	public void passwordIsDrawnOneStarACharacter() throws Exception {
		Phone.key(Canvas.RIGHT);
		Phone.type("abc");
		// The link text is the stored value, even though the screen draws stars for it. Comparing
		// painted pixels is the only way to see the stars.
		assertEquals("abc", Phone.links().get(1));
		int[] abc = Phone.paint();
		Phone.key(Canvas.RIGHT);
		Phone.type("xyz");
		assertEquals("xyz", Phone.links().get(1));
		assertArrayEquals("the same length draws the same stars", abc, Phone.paint());
		Phone.key(Canvas.RIGHT);
		Phone.type("abcd");
		assertEquals("abcd", Phone.links().get(1));
		assertFalse(Arrays.equals(abc, Phone.paint()));
	}

	@Test
	public void keysMoveTheSelectionAndScroll() throws Exception {
		// Each DOWN press here scrolls by one scrollStep, so after three presses the offset is -3
		// × scrollStep.
		for (int i = 0; i < 3; i++)
			Phone.key(Canvas.DOWN);
		assertEquals(-3 * WordCanvas.scrollStep, WordCanvas.scrollOffset);
		assertEquals("USERNAME went out of view: the first link in view is selected", 2, WordCanvas.selectedIndex);
		Phone.key(Canvas.DOWN);
		assertEquals("less than half a screen is left below", -3 * WordCanvas.scrollStep, WordCanvas.scrollOffset);
		// UP undoes one step: -3 × scrollStep becomes -2 × scrollStep.
		Phone.key(Canvas.UP);
		assertEquals(-2 * WordCanvas.scrollStep, WordCanvas.scrollOffset);

		// From link 2, two RIGHT presses reach link 4 and one LEFT goes back to link 3.
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.RIGHT);
		assertEquals(4, WordCanvas.selectedIndex);
		Phone.key(Canvas.LEFT);
		assertEquals(3, WordCanvas.selectedIndex);
	}

	@Test
	public void tapSelectsAndSecondTapActivatesDragScrolls() throws Exception {
		// The rectangle is in page coordinates. Since the @Before step left the scroll at 0, these
		// are also screen coordinates.
		Rect password = (Rect) WordCanvas.getItem(1).rects.elementAt(0);
		// The first tap only selects the password link. The second tap on the selected link opens
		// its editor.
		Alapprogram.canvas.pointerPressed(password.x + 2, password.y + 2);
		Alapprogram.canvas.pointerReleased(password.x + 2, password.y + 2);
		assertEquals(1, WordCanvas.selectedIndex);
		assertTrue(Alapprogram.display.getCurrent() == Alapprogram.canvas);
		Alapprogram.canvas.pointerPressed(password.x + 2, password.y + 2);
		Alapprogram.canvas.pointerReleased(password.x + 2, password.y + 2);
		WordCanvas.EditorBox editor = Phone.editor();
		assertEquals("password", editor.getTitle());
		editor.commandAction(editor.cancelCommand, editor);

		// A drag that is a little more than one scrollStep upward scrolls exactly one step.
		Alapprogram.canvas.pointerPressed(50, 200);
		Alapprogram.canvas.pointerDragged(50, 200 - WordCanvas.scrollStep - 5);
		Alapprogram.canvas.pointerReleased(50, 200 - WordCanvas.scrollStep - 5);
		assertEquals(-WordCanvas.scrollStep, WordCanvas.scrollOffset);
	}
}
