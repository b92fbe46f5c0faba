package evvovex.object;

import telravia.object.BaseObject;

/**
 * One E.164 telephone number of a terminal.
 */
public class CC_E164NUM extends BaseObject {
}
