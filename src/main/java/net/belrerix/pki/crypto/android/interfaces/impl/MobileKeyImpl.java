/*
 * Lets the caller start a link to a PC from a scanned QR code by showing a MobileKeyFragment,
 * passing along two settings held in this object. The two setters change those settings and affect
 * only fragments shown afterwards. The mobile-sign server URL is stored in the MobileSignManager
 * singleton rather than in this object.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import java.util.Locale;

import net.belrerix.pki.crypto.android.interfaces.MobileKeyCallback;
import net.belrerix.pki.crypto.android.interfaces.MobileKeyInterface;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.mobilekey.protocol.MobileKeyFragment;
import net.belrerix.pki.mobilesign.service.MobileSignManager;
import androidx.fragment.app.FragmentActivity;

/**
 * 类描述：移动证书接口实现
 */
public class MobileKeyImpl implements MobileKeyInterface {
    private static final String TAG = "MobileKeyImpl";

    public int pinUIType = 0;

    public int pinCacheType = 2;


    @Override
    public void connectToPC(FragmentActivity target, String qrCode, String extraParam, MobileKeyCallback callback) {
        PkiLog.logInfo(TAG, "enter connectToPC...");
        PkiLog.logInfo(TAG, String.format(Locale.getDefault(), "qrcode: %s, parameter: %s", qrCode, extraParam));
        // pinUIType and pinCacheType are read at this moment, so setPinUIType and setNeedPinCache
        // must be called before connectToPC to take effect.
        MobileKeyFragment fragment = MobileKeyFragment.newInstance(qrCode, pinUIType, pinCacheType, extraParam);
        fragment.setCallback(callback);
        // The callback is attached before show, and the fragment is added to the target's support
        // FragmentManager under the tag "MobileKey".
        fragment.show(target.getSupportFragmentManager(), "MobileKey");
    }
    @Override
    public void setMobileSignServerUrl(String url) {
        PkiLog.logInfo(TAG, "enter setMobileSignServerUrl...");
        PkiLog.logInfo(TAG, "url: " + url);
        // The URL goes into the MobileSignManager singleton, so it applies process-wide and not
        // only to this object.
        MobileSignManager.getInstance().setBaseUrl(url);
    }


    @Override
    public void setNeedPinCache(int iNeedPinCache) {
        PkiLog.logInfo(TAG, "enter setNeedPinCache...");
        PkiLog.logInfo(TAG, "pinCacheType: " + iNeedPinCache);
        pinCacheType = iNeedPinCache;
    }


    @Override
    public void setPinUIType(int iPinUIType) {
        PkiLog.logInfo(TAG, "enter setPinUIType...");
        PkiLog.logInfo(TAG, "pinUIType: " + iPinUIType);
        pinUIType = iPinUIType;
    }
}
