package evvovex.object;

import telravia.object.BaseObject;

/**
 * One attendee (site) of a conference, as the requests about it name it.
 */
public class TEAttendee extends BaseObject {
}
