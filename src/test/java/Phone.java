import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless phone (one per test JVM) and, where
 * asked, the posting service stand-in on a free local port; drives the canvas as the phone does.
 */
public final class Phone {
	static int port;
	static Process service;

	/** Starts the phone with the shipped JAD: no service behind it. */
	static void start() throws Exception {
		boot("Alapprogram.jad");
	}

	/** Starts the stand-in, then the phone with a JAD whose API-URL names the stand-in's port. */
	static void startWithService() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		startService();
		File jad = File.createTempFile("phone", ".jad");
		jad.deleteOnExit();
		String shipped = new String(Files.readAllBytes(new File("Alapprogram.jad").toPath()), "UTF-8");
		try (PrintWriter w = new PrintWriter(jad, "UTF-8")) {
			w.print(shipped.replaceAll("API-URL: .*", "API-URL: " + api()));
		}
		boot(jad.getPath());
	}

	static String api() {
		return "http://localhost:" + port + "/interface.php";
	}

	/** Starts the stand-in on the chosen port; a restart forgets its sessions and posts. */
	static void startService() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		service = new ProcessBuilder(java, "stubs/PostingService.java", "" + port).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
		String line = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
		assertTrue("stand-in did not start: " + line, line != null && line.contains("" + port));
	}

	static void stopService() throws Exception {
		service.destroy();
		service.waitFor();
	}

	/** Asks the stand-in directly, as another client would: signs in and adds a post. */
	static void seedPost(String user, String password, String message, String... words) throws Exception {
		String login = get("action=login", "user_name=" + user + "&password=" + password);
		String userId = login.replaceAll(".*user_id=\"([^\"]*)\".*", "$1");
		String sessionId = login.replaceAll(".*session_id=\"([^\"]*)\".*", "$1");
		StringBuffer q = new StringBuffer("action=add_post_with_words&user_id=" + userId + "&session_id=" + sessionId
				+ "&message=" + WebApiClient.encodeUrl(message));
		for (int i = 0; i < words.length; i++)
			q.append("&word_" + (i + 1) + "=" + WebApiClient.encodeUrl(words[i]));
		assertTrue(get(q.toString(), null).contains("<ok"));
	}

	/** With a form, a POST that sends it as the body. */
	static String get(String query, String form) throws Exception {
		URLConnection c = new URL(api() + "?" + query).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"))) {
			return r.readLine();
		}
	}

	private static void boot(String jad) throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "Alapprogram", "--propertiesjad", jad });
		waitFor(() -> WordCanvas.state == WordCanvas.STATE_PLAY && WordCanvas.page != null);
		settle();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until no request runs and none starts for a while (a response may start the next). */
	static void settle() throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 20000;
		while (System.currentTimeMillis() - quietSince < 300) {
			assertTrue("still busy", System.currentTimeMillis() < end);
			if (WordCanvas.state != WordCanvas.STATE_PLAY || Alapprogram.canvas.requestThread != null)
				quietSince = System.currentTimeMillis();
			Thread.sleep(10);
		}
	}

	static void key(int gameAction) {
		Alapprogram.canvas.keyPressed(Alapprogram.canvas.getKeyCode(gameAction));
	}

	/** Moves the selection with RIGHT/LEFT to the link that shows this text. */
	static void select(String label) {
		Integer target = null;
		for (Map.Entry<Integer, String> link : links().entrySet())
			if (target == null && link.getValue().equals(label))
				target = link.getKey();
		assertTrue("no link " + label + " in " + links(), target != null);
		while (WordCanvas.selectedIndex < target)
			key(Canvas.RIGHT);
		while (WordCanvas.selectedIndex > target)
			key(Canvas.LEFT);
	}

	/** Selects the link and FIREs it, then waits for any request it starts. */
	static void activate(String label) throws InterruptedException {
		select(label);
		key(Canvas.FIRE);
		settle();
	}

	/** Fills in the login form as a user does and presses "Sign in!". */
	static void signIn(String user, String password) throws InterruptedException {
		while (WordCanvas.selectedIndex != 0)
			key(Canvas.LEFT);
		type(user);
		key(Canvas.RIGHT);
		type(password);
		activate("Sign in!");
	}

	/** Opens the editor of the selected field, types the text and chooses Ok. */
	static void type(String text) throws InterruptedException {
		key(Canvas.FIRE);
		WordCanvas.EditorBox editor = editor();
		editor.setString(text);
		editor.commandAction(editor.okCommand, editor);
		waitFor(() -> Alapprogram.display.getCurrent() == Alapprogram.canvas);
	}

	/** Waits for the text editor to show on the phone, and returns it. */
	static WordCanvas.EditorBox editor() throws InterruptedException {
		waitFor(() -> Alapprogram.display.getCurrent() instanceof WordCanvas.EditorBox);
		return (WordCanvas.EditorBox) Alapprogram.display.getCurrent();
	}

	/** The text of each link on the page, by link index, wrapped lines joined by one space. */
	static Map<Integer, String> links() {
		Map<Integer, String> links = new TreeMap<Integer, String>();
		for (TextSpan span : spans(WordCanvas.page.items, new Vector<TextSpan>()))
			if (span.link != -1 && span.text != null)
				links.put(span.link, ((links.containsKey(span.link) ? links.get(span.link) : "") + " " + span.text).trim().replaceAll(" +", " "));
		return links;
	}

	/** All text on the page, wrapped lines joined by one space. */
	static String text() {
		StringBuffer sb = new StringBuffer();
		for (TextSpan span : spans(WordCanvas.page.items, new Vector<TextSpan>()))
			if (span.text != null)
				sb.append(span.text).append(' ');
		return sb.toString().replaceAll(" +", " ");
	}

	static Vector<TextSpan> spans(Vector drawables, Vector<TextSpan> into) {
		for (Object d : drawables) {
			if (d instanceof TextElement)
				into.addAll(((TextElement) d).layout.lines);
			else
				spans(d instanceof GradientBar ? ((GradientBar) d).children : ((RoundedBox) d).children, into);
		}
		return into;
	}

	/** The canvas as the phone paints it once the view rests, on an image tall enough for the whole page. */
	static int[] paint() throws InterruptedException {
		waitFor(() -> WordCanvas.scrollY == 0); // the view has eased back
		Image image = Image.createImage(WordCanvas.screenWidth, 2 * WordCanvas.page.height);
		Graphics g = image.getGraphics();
		Alapprogram.canvas.paint(g);
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}
}
