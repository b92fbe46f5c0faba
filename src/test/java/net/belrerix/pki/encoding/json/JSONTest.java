/*
 * Checks JSON.decode against encode and normalize. A parsed object must read back its fields and
 * survive a round trip. Input that is unfinished, or followed by extra characters, must give null
 * rather than an exception. Quotes and backslashes in keys and values must come back unchanged
 * after normalize.
 */
package net.belrerix.pki.encoding.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class JSONTest {

	@Test
	public void decodesWhatItEncodes() {
		JSON json = JSON.decode("{\"alg\":\"SM2\",\"n\":[1,2],\"ok\":true,\"x\":null}");
		JSONObject object = (JSONObject) json;
		assertEquals("SM2", ((JSONString) object.getValue("alg")).getString());
		assertEquals(2, ((JSONArray) object.getValue("n")).size());
		JSON again = JSON.decode(json.encode());
		assertEquals(new String(json.normalize(), StandardCharsets.UTF_8),
				new String(again.normalize(), StandardCharsets.UTF_8));
	}

	@Test
	public void refusesTrailingCharactersAndShortText() {
		// A complete object followed by one stray character is refused whole, while the empty
		// array below still decodes.
		assertNull(JSON.decode("{\"a\":1}x"));
		assertNull(JSON.decode("{"));
		assertTrue(JSON.decode("[]") instanceof JSONArray);
	}

	@Test
	public void normalizesQuotesAndBackslashesAsJson() {
		JSONObject object = new JSONObject();
		object.add("a\"b", new JSONString("c\\d"));
		// The key holds a quote and the value a backslash; normalize must escape both, or this
		// decode would end the string early.
		JSONObject back = (JSONObject) JSON.decode(new String(object.normalize(), StandardCharsets.UTF_8));
		assertEquals("c\\d", ((JSONString) back.getValue("a\"b")).getString());
	}
}
