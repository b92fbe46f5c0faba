package evvovex.object;

import telravia.object.BaseObject;

/**
 * Parameters asked of the conference server.
 */
public class ConfParams extends BaseObject {
}
