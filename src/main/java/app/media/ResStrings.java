/*
 * Holds the string resource ids for the web page download and copy-link dialogs as constants, so
 * callers use them without referring to the app's R class directly.
 */
package app.media;

import com.bratetia.yst.R;

/**
 * Strings of the web page download and copy-link dialogs (R.string of the app).
 */
public final class ResStrings {
    public static final int downloadContentFormat = R.string.bridge_download_content_format;
    public static final int openInBrowser = R.string.bridge_open_in_browser;
    public static final int cancel = R.string.bridge_cancel;
    public static final int clipboardTitle = R.string.bridge_clipboard_title;
    public static final int clipboardContent = R.string.bridge_clipboard_content;
    public static final int copyLink = R.string.bridge_copy_link;

    private ResStrings() {
    }
}
