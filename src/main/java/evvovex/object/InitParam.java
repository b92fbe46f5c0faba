package evvovex.object;

import telravia.object.BaseObject;

/**
 * Start parameters of the conference-control module.
 */
public class InitParam extends BaseObject {
}
