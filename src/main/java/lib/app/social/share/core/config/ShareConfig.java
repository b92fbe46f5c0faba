package lib.app.social.share.core.config;

/**
 * How shares are sent: whether the WeChat api checks the app signature, and whether files and
 * images go out as FileProvider uris (needed from Android 11 on) instead of plain paths.
 */
public class ShareConfig {
    private boolean checkSignature = true;
    private boolean useFileUri = android.os.Build.VERSION.SDK_INT >= 30;

    public boolean isCheckSignature() {
        return checkSignature;
    }

    public boolean isUseFileUri() {
        return useFileUri;
    }
}
