/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): InjectConfigManager, joined to the config service's inject list; members X5BridgeWebView calls. */
package lib.core.app.web;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.BridgeInjectConfigBean;

import java.util.Collections;
import java.util.List;

/**
 * The scripts to inject into pages, from the app config.
 */
public final class InjectConfigManager {

    private static final InjectConfigManager INSTANCE = new InjectConfigManager();

    public static InjectConfigManager getInstance() {
        return INSTANCE;
    }

    public List<BridgeInjectConfigBean> getInjectConfigs() {
        IDGConfigService config = DGServiceManager.get(IDGConfigService.class);
        return config == null ? Collections.<BridgeInjectConfigBean>emptyList() : config.getInjectList();
    }
}
