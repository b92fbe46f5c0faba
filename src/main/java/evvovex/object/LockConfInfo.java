package evvovex.object;

import telravia.object.BaseObject;

/**
 * Result payload: the lock state of a conference.
 */
public class LockConfInfo extends BaseObject {
}
