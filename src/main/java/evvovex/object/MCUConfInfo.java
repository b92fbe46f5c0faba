package evvovex.object;

import telravia.object.BaseObject;

/**
 * The MCU conference a conference handle is made for.
 */
public class MCUConfInfo extends BaseObject {
}
