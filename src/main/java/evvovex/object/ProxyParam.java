package evvovex.object;

import telravia.object.BaseObject;

/**
 * The proxy the conference-control module connects through.
 */
public class ProxyParam extends BaseObject {
}
