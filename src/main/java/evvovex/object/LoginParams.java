package evvovex.object;

import telravia.object.BaseObject;

/**
 * Result payload: the login parameters of the conference server.
 */
public class LoginParams extends BaseObject {
}
