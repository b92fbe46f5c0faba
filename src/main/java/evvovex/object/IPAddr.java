package evvovex.object;

import telravia.object.BaseObject;

/**
 * An IP address of a terminal.
 */
public class IPAddr extends BaseObject {
}
