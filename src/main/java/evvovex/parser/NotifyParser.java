/*
 * Turns list-type notification payloads into result objects, deciding only by whether the text is
 * present. The text must be non-null and non-empty, and the objects are created blank.
 */
package evvovex.parser;

import java.util.ArrayList;
import java.util.List;

import evvovex.object.ConfList;
import evvovex.object.FloorAttendee;
import evvovex.object.SiteInfo;

/**
 * Reads the list notifications of the conference-control module. A null or empty payload gives
 * no object.
 */
public final class NotifyParser {
    private NotifyParser() {
    }

    /**
     * A string of only spaces still counts as a payload; only null and "" do not.
     */
    private static boolean hasPayload(String xml) {
        return xml != null && !xml.isEmpty();
    }

    public static ConfList parseConfList(String xml) {
        return hasPayload(xml) ? new ConfList() : null;
    }

    public static SiteInfo parseSiteInfo(String xml) {
        return hasPayload(xml) ? new SiteInfo() : null;
    }

    /**
     * One attendee per floor holder the notification counts; a negative count gives none.
     */
    public static List<FloorAttendee> parseFloorAttendee(String xml, int floorCount) {
        List<FloorAttendee> attendees = new ArrayList<>();
        // The payload test sits in the loop condition, so without a payload the loop stops at once
        // and the list is empty, never null. For example, floorCount 3 with a payload gives three
        // entries, and floorCount 0 gives none.
        for (int i = 0; hasPayload(xml) && i < floorCount; i++) {
            attendees.add(new FloorAttendee());
        }
        return attendees;
    }
}
