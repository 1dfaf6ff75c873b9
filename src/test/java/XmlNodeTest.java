/*
 * Parses answer strings the way the client's requests do. It covers attributes with spaces,
 * self-closing and nested elements, an element holding one of its own name, repeated children, and
 * the text of present, missing and empty children.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

/** The answer parsing that every request rests on. */
public class XmlNodeTest {
	@Test
	public void readsAttributesNestedAndSelfClosingElements() {
		XmlNode doc = new XmlNode(null, null, "<login user_name=\"bela.kiss\" password=\"k p\"><ok user_id=\"2\" session_id=\"ab12\"/></login>");
		// The root built from the string keeps its top-level elements in a Vector as its content.
		XmlNode login = (XmlNode) ((Vector) doc.content).elementAt(0);
		assertEquals("login", login.tag);
		assertEquals("bela.kiss", login.getAttribute("user_name"));
		assertEquals("k p", login.getAttribute("password"));
		XmlNode ok = doc.findByName("ok");
		assertEquals("2", ok.getAttribute("user_id"));
		assertEquals("ab12", ok.getAttribute("session_id"));
		// A self-closing element has null content.
		assertNull(ok.content);

		XmlNode post = new XmlNode(null, null, "<post><post id=\"1\">a</post><word>b</word></post>").findByName("post");
		// The outer post must close at its own end tag, not at the inner post's, so it holds both
		// children.
		assertEquals("an element that holds one of its own name", 2, ((Vector) post.content).size());
	}

	@Test
	public void readsTextOfChildrenAndRepeatedElements() {
		XmlNode doc = new XmlNode(null, null, "<posts><post id=\"7\"><user_name>anna</user_name><message>Hi, there!</message>"
				+ "<word>coffee</word><word>music</word></post><post id=\"6\"><message></message></post></posts>");
		Vector posts = doc.findAllByName("post");
		assertEquals(2, posts.size());
		XmlNode post = (XmlNode) posts.elementAt(0);
		assertEquals("7", post.getAttribute("id"));
		assertEquals("anna", post.getTextByName("user_name"));
		// A child the element lacks gives null.
		assertNull("an element the post lacks", post.getTextByName("city"));
		assertEquals("Hi, there!", post.getTextByName("message"));
		Vector words = post.findAllByName("word");
		// An element holding only text has that String as its content.
		assertEquals("music", ((XmlNode) words.elementAt(1)).content);
		// An empty element gives "", unlike a missing one, which gives null.
		assertEquals("", ((XmlNode) posts.elementAt(1)).getTextByName("message"));
	}
}
