import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;

import org.junit.Test;

/** The request encoding: every character a message, name or word holds arrives whole. */
public class EncodeUrlTest {
	@Test
	public void punctuationLineBreaksAndAccentsArriveWhole() throws Exception {
		String message = "Hello world! It's 100% \"fun\" & <cheap>: a+b=c? #1 (yes) [x] {y} ~z_w-v.u/t;s,r|q\\p^o`n@m$l*k\r\n"
				+ "árvíztűrő tükörfúrógép ÁRVÍZTŰRŐ TÜKÖRFÚRÓGÉP";
		String encoded = WebApiClient.encodeUrl(message);
		assertTrue(encoded, encoded.matches("[A-Za-z0-9%]*"));
		assertEquals(message, URLDecoder.decode(encoded, "ISO-8859-2"));
	}
}
