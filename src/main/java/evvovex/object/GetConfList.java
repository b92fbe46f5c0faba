package evvovex.object;

import telravia.object.BaseObject;

/**
 * A query of the conference list.
 */
public class GetConfList extends BaseObject {
}
