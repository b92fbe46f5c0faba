/*
 * Hub service whose name is the fixed string "extra"; it has no other behavior.
 */
package platform.core.app.hub.service.builtin;

import platform.core.app.hub.service.HubService;

/**
 * Built-in extra service of the hub.
 */
public class ExtraService implements HubService {
    @Override
    public String name() {
        return "extra";
    }
}
