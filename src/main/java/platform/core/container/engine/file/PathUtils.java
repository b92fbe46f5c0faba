/*
 * Converts between page paths and real file paths by delegating to the IDGMediaService, looked up
 * through DGServiceManager.requiredGet on every call.
 */
package platform.core.container.engine.file;

import android.content.Context;
import android.os.Environment;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;

import java.io.File;

/**
 * The page's file paths (the media service's scheme paths) and the app's real paths.
 */
public final class PathUtils {

    private PathUtils() {
    }

    private static IDGMediaService media() {
        return DGServiceManager.requiredGet(IDGMediaService.class);
    }

    /** a page path of a local file */
    public static boolean isFilePath(String path) {
        // Only paths using the media service's custom scheme count as page file paths.
        return media().isCustomScheme(path);
    }

    public static String toRealPath(String path) {
        return media().toFilePath(path);
    }

    public static String toBridgePath(String realPath) {
        return media().toSchemePath(realPath);
    }

    /** a new file's path in the app's documents */
    public static String createFilePath(Context context, String fileName) {
        // The folder is the media service's directory for DIRECTORY_DOCUMENTS, joined to fileName
        // with File.separator; no file is created here.
        return media().fileDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + fileName;
    }
}
