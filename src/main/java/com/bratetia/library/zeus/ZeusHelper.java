/*
 * Exposes two native methods from the zeus-sign library, which the static block loads when the
 * class is first initialized.
 */
package com.bratetia.library.zeus;

import android.content.Context;

public class ZeusHelper {

    public static native String getSignature(Context context);

    public static native boolean zeus(Context context);

    static {
        System.loadLibrary("zeus-sign");
    }

}
