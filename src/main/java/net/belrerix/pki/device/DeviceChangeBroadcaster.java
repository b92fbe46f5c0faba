/*
 * Sends app-wide broadcasts through one eagerly created instance, using the application context
 * held by GlobalContextManager. One broadcast signals that the device set changed, and the other
 * carries a changed certificate.
 */
package net.belrerix.pki.device;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;

public class DeviceChangeBroadcaster {
    private static DeviceChangeBroadcaster instance = new DeviceChangeBroadcaster();

    private DeviceChangeBroadcaster() {
    }

    public static DeviceChangeBroadcaster getInstance() {
        return instance;
    }

    /**
     * 发送设备改变广播
     */
    public void sendDeviceChangeBroadcast() {
        Context context = GlobalContextManager.getInstance().getAppContext();
        Intent intent = new Intent();
        intent.setAction("net.belrerix.pki.keyx.device.change");
        // The extra uses the action string as its key and always holds the int 1, so receivers
        // learn only that a change happened.
        intent.putExtra("net.belrerix.pki.keyx.device.change", 1);
        context.sendBroadcast(intent);
    }

    public void sendCertChangeBroadcast(Certificate cert) {
        Context context = GlobalContextManager.getInstance().getAppContext();
        Intent intent = new Intent();
        intent.setAction("net.belrerix.pki.keyx.cert.change");
        // The certificate travels as its DER bytes in Base64 without line breaks, and cert must be
        // non-null.
        intent.putExtra("net.belrerix.pki.keyx.cert.change", Base64.encodeToString(cert.derEncode(), Base64.NO_WRAP));
        context.sendBroadcast(intent);
    }
}
