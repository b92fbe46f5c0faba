/*
 * Hub service whose name is the fixed string "common"; it has no other behavior.
 */
package platform.core.app.hub.service.builtin;

import platform.core.app.hub.service.HubService;

/**
 * Built-in common service of the hub.
 */
public class CommonService implements HubService {
    @Override
    public String name() {
        return "common";
    }
}
