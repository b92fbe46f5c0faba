package evvovex.object;

import telravia.object.BaseObject;

/**
 * Notification payload: the site whose attendance changed.
 */
public class SiteInfo extends BaseObject {
}
