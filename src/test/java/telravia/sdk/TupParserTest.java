/*
 * Checks that TupParser.parseToString escapes markup characters. The body and url hold &, < and >,
 * and a standard DOM parser must read the written XML back to the same text.
 */
package telravia.sdk;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

import telravia.object.HttpReqParam;

/** The XML written from a parameter object, read back by a standard XML reader. */
public class TupParserTest {

    @Test
    public void aBodyWithMarkupCharactersReadsBackUnchanged() throws Exception {
        HttpReqParam param = new HttpReqParam();
        // Unescaped & or < here would make the parse below fail.
        param.setBody("a=1&b=<2>");
        param.setUrl("http://host/x?a=1&b=2");

        String xml = TupParser.parseToString(param);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        // Only the first body and url elements are read.
        assertEquals("a=1&b=<2>", doc.getElementsByTagName("body").item(0).getTextContent());
        assertEquals("http://host/x?a=1&b=2", doc.getElementsByTagName("url").item(0).getTextContent());
    }
}
