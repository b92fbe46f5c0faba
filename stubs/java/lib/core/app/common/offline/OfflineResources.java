/* Stand-in for the older web framework of the second copy (lib.core.*, renamed packages, not in the tree): OfflineResources, joined to the media service's local-file scheme; members X5BridgeWebView calls. */
package lib.core.app.common.offline;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;

/**
 * Page resources served from local files: the addresses of the media service's own scheme.
 */
public final class OfflineResources {

    private OfflineResources() {
    }

    public static boolean isInterceptable(String url) {
        IDGMediaService media = DGServiceManager.get(IDGMediaService.class);
        return media != null && media.isCustomScheme(url);
    }

    public static String getLocalPath(String url) {
        IDGMediaService media = DGServiceManager.get(IDGMediaService.class);
        return media == null ? null : media.toFilePath(url);
    }
}
