package evvovex.object;

import telravia.object.BaseObject;

/**
 * Result payload: the parameters of a data conference.
 */
public class DataconfParams extends BaseObject {
}
