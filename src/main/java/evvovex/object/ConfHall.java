package evvovex.object;

import telravia.object.BaseObject;

/**
 * Notification payload: the conference halls.
 */
public class ConfHall extends BaseObject {
}
