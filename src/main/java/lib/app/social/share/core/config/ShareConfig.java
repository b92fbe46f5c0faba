/*
 * Holds the per-share switches the channel handlers read. There are no setters, so each instance
 * keeps its defaults: signature checking on, file uris on from API level 30 (R), and the extra
 * flag off.
 */
package lib.app.social.share.core.config;

/**
 * How shares are sent: whether the WeChat api checks the app signature, and whether files and
 * images go out as FileProvider uris (needed from Android 11 on) instead of plain paths.
 */
public class ShareConfig {
    private boolean checkSignature = true;
    private boolean useFileUri = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R;
    private boolean shareExtra;

    public boolean isCheckSignature() {
        return checkSignature;
    }

    public boolean isUseFileUri() {
        return useFileUri;
    }

    /** Whether QQ shares go out with the extra (hide-QZone) flag. */
    public boolean getShareExtra() {
        return shareExtra;
    }

    /** The app name the QQ shares are sent under. */
    public String getAppName() {
        // Read from AppInfo on each call, not cached.
        return app.common.utils.AppInfo.getAppName();
    }
}
