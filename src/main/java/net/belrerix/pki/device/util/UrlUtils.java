/*
 * Returns the part of a URL after its first "://", trimmed.
 */
package net.belrerix.pki.device.util;

import android.text.TextUtils;

public class UrlUtils {
    public static String stripScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        int indexOf = url.indexOf("://");
        if (indexOf == -1) {
            return "";
        }

        return url.substring(indexOf + "://".length()).trim();
    }
}
