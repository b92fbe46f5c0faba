/*
 * Gives the conference-control package its own TupParser. Three helpers pass straight through to
 * telravia.sdk.TupParser. Four result parsers return a new blank result object when the payload is
 * non-null and non-empty, and null otherwise.
 */
package evvovex.sdk;

import evvovex.object.ConfHall;
import evvovex.object.DataconfParams;
import evvovex.object.LockConfInfo;
import evvovex.object.LoginParams;

/**
 * Reads the XML notifications of the conference-control module: the element and number helpers of
 * telravia's TupParser, and the result objects. A null or empty payload gives no object.
 */
public final class TupParser {
    private TupParser() {
    }

    /**
     * Delegates unchanged, so what a missing tag or null xml yields is decided entirely by
     * telravia's parser.
     */
    public static String findStringElement(String xml, String startTag, String endTag, String defaultValue) {
        return telravia.sdk.TupParser.findStringElement(xml, startTag, endTag, defaultValue);
    }

    public static int stringToInt(String source, int defaultValue) {
        return telravia.sdk.TupParser.stringToInt(source, defaultValue);
    }

    /**
     * Spelled stringTolong here while the delegate is stringToLong; callers of this class must use
     * this spelling.
     */
    public static long stringTolong(String source, long defaultValue) {
        return telravia.sdk.TupParser.stringToLong(source, defaultValue);
    }

    /**
     * The same test as NotifyParser uses: only null and "" count as no payload.
     */
    private static boolean hasPayload(String xml) {
        return xml != null && !xml.isEmpty();
    }

    /**
     * Each call builds a fresh object, so two calls with the same xml give two distinct instances.
     */
    public static LoginParams parserLoginParamsResult(String xml) {
        return hasPayload(xml) ? new LoginParams() : null;
    }

    public static LockConfInfo parserLockConfResult(String xml) {
        return hasPayload(xml) ? new LockConfInfo() : null;
    }

    public static ConfHall parserConfHall(String xml) {
        return hasPayload(xml) ? new ConfHall() : null;
    }

    public static DataconfParams parserConfParams(String xml) {
        return hasPayload(xml) ? new DataconfParams() : null;
    }
}
