/*
 * Hub service whose name is the fixed string "base"; it has no other behavior.
 */
package platform.core.app.hub.service.builtin;

import platform.core.app.hub.service.HubService;

/**
 * Built-in base service of the hub.
 */
public class BaseService implements HubService {
    @Override
    public String name() {
        return "base";
    }
}
