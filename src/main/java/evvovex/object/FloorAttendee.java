package evvovex.object;

import telravia.object.BaseObject;

/**
 * Notification payload: one attendee holding the floor.
 */
public class FloorAttendee extends BaseObject {
}
