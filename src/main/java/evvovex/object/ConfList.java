package evvovex.object;

import telravia.object.BaseObject;

/**
 * Notification payload: the booked conferences.
 */
public class ConfList extends BaseObject {
}
