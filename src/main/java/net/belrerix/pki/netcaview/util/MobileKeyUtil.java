/*
 * Looks up a device by id through the crypto factory and throws PkiException rather than returning
 * null when no device matches.
 */
package net.belrerix.pki.netcaview.util;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoFactory;

public class MobileKeyUtil {

    public static DeviceInterface getDeviceByDeviceId(String deviceId) throws PkiException {
        DeviceInterface mobileDevice = BelrerixCryptoFactory.createBelrerixCrypto(2).getDeviceSetInterface().getDeviceById(deviceId);
        if (mobileDevice == null) {
            throw new PkiException("找不到相关设备");
        } else {
            return mobileDevice;
        }
    }

}
