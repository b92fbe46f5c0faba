/*
 * Handles security-officer PIN work against a remote PIN management server for one device, which
 * must be set with setDevice before any other call. registerSoPin registers the user, has the
 * device encrypt its SO PIN with the public key of the certificate the server returns, and uploads
 * the result. Unlocking is two calls on the same object: requestGetSoPin creates a temporary key
 * pair, records it with the server random and a salt in the session field, and returns a string
 * built from them. unlockUserPinWithSalt then sends that data plus the caller's signBuffer,
 * decrypts the returned SO PIN with the temporary private key and resets the user PIN.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.util.Base64;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Device;
import net.belrerix.pki.KeyPair;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.PublicKey;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.interfaces.PinManageSystemInterface;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.DeviceRegUserResponse;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.GetSOPinResponse;
import net.belrerix.pki.crypto.android.pinmanagesystem.bean.response.GetSOPinRandomResponse;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.Sm2Keys;
import net.belrerix.pki.pinmanage.client.PinManageClient;

/**
 * 描述：设备口令管理系统接口实现类
 */
public class PinManageSystemImpl implements PinManageSystemInterface {
    private static final String TAG = "PinManageSystemImpl";
    // 设备口令管理类
    public PinManageClient pinManageClient = PinManageClient.getInstance();
    // 设备对象
    public DeviceInterface device;


    @Override
    public void registerSoPin(String userId, String userPin) throws PkiException {
        PkiLog.logInfo(TAG, "enter registerSoPin...");
        PkiLog.logInfo(TAG, "phone: " + userId);

        // Without a device the call fails here, before any request reaches the server.
        checkDevice();

        Certificate encCert = null;
        try {
            // The second request uses the device type, serial number and random returned by the
            // server, not the values read from the device.
            DeviceRegUserResponse userResponse = pinManageClient.requestRegUser(device.getAppId(), userId, device.getDeviceType(),
                    device.getDeviceSN());
            encCert = new Certificate(Base64.decode(userResponse.getEncCert(), Base64.NO_WRAP));
            byte[] bEncryptedKey = device.createEncryptedSoPin(encCert.getPublicKey(1), userPin);
            String encodedKey = Base64.encodeToString(bEncryptedKey, Base64.NO_WRAP);
            pinManageClient.requestRegSoPin(userResponse.getDeviceType(), userResponse.getDeviceSN(), encodedKey, userResponse.getRand());
        } finally {
            // encCert is still null if the request or the Base64 decode fails, because the
            // certificate is created only after both succeed.
            FreeUtils.free(encCert);
        }
    }

    @Override
    public String requestGetSoPin() throws PkiException {
        PkiLog.logInfo(TAG, "enter requestGetSoPin...");
        checkDevice();
        Integer deviceType = device.getDeviceType();
        String sn = device.getDeviceSN();
        PublicKey devicePk = null;
        KeyPair pseudoKp = null;
        try {
            GetSOPinRandomResponse randomResponse = pinManageClient.requestSoPinRandom(deviceType, sn);
            // The temporary key pair comes from the pseudo device rather than the configured one,
            // and the session keeps it until unlockUserPinWithSalt decrypts with it.
            pseudoKp = Device.getPseudoDevice().generateTempECCKeyPair(7);
            devicePk = pseudoKp.getPublicKey();
            String bDevicePk = Sm2Keys.encodeSm2PublicKey(devicePk);
            String encodedRand = randomResponse.getRand();
            // The value from createRequestTime is stored as the session salt and is later sent to
            // the server as the tokenId.
            String encodedSalt = pinManageClient.createRequestTime();
            // The key pair of any earlier session is freed before it is replaced, so only the most
            // recent requestGetSoPin can be completed.
            if (session != null) {
                FreeUtils.free(session.keyPair);
            }
            session = new SoPinSession(pseudoKp, encodedRand, encodedSalt);
            // The parts are joined with no separators, starting with the Integer device type as
            // decimal text; for example, type 3 with serial "A1" gives "3A1" followed by the
            // encoded key, the random and the salt.
            return deviceType + sn + bDevicePk + encodedRand + encodedSalt;
        } finally {
            // Only the public key object taken from the pair is freed here, because the pair
            // itself must stay alive in the session.
            FreeUtils.free(devicePk);
        }
    }

    @Override
    public void setDevice(DeviceInterface device) throws PkiException {
        PkiLog.logInfo(TAG, "enter setDevice...");
        // A null device is accepted and stored, after which every other call fails in checkDevice.
        if (device != null) {
            PkiLog.logInfo(TAG, "device_type: " + device.getDeviceType());
            PkiLog.logInfo(TAG, "device_id: " + device.getDeviceId());
            PkiLog.logInfo(TAG, "device_appId: " + device.getAppId());
            PkiLog.logInfo(TAG, "device_sn: " + device.getDeviceSN());
        }
        this.device = device;
    }

    @Override
    public void unlockUserPin(String signBuffer, String newUserPin) throws PkiException {
        PkiLog.logInfo(TAG, "enter unlockUserPin...");
        PkiLog.logInfo(TAG, "signature: " + signBuffer);

        // The plain unlock is the salted variant with usePinHash set to false and no salt.
        unlockUserPinWithSalt(signBuffer, newUserPin, false, null);
    }

    @Override
    public void unlockUserPinWithSalt(String signBuffer, String newUserPin, boolean usePinHash, String pinHashSalt) throws PkiException {
        PkiLog.logInfo(TAG, "enter unlockUserPinWithSalt...");
        PkiLog.logInfo(TAG, "signature: " + signBuffer);
        PkiLog.logInfo(TAG, "isHash: " + usePinHash + ", salt: " + pinHashSalt);

        checkDevice();
        Integer deviceType = device.getDeviceType();
        String sn = device.getDeviceSN();
        byte[] soPin;
        // A missing session means requestGetSoPin was never called on this object or an earlier
        // unlock attempt has already used it up.
        if (session == null) {
            throw ErrorHelper.exceptionWithMessage("requestGetSoPin 未调用或数据失效");
        }
        KeyPair pseudoKeyPair = session.keyPair;
        PublicKey devicePk = null;
        try {
            devicePk = pseudoKeyPair.getPublicKey();
            String bDevicePk = Sm2Keys.encodeSm2PublicKey(devicePk);
            String randomBase64 = session.rand;
            String tokenId = session.salt;
            // The random and salt are the exact values saved by requestGetSoPin, with the salt
            // sent in the tokenId position.
            GetSOPinResponse unlockUserResponse = pinManageClient.requestSoPin(deviceType, sn, bDevicePk, randomBase64, tokenId,
                    usePinHash, pinHashSalt, signBuffer);
            byte[] encryptedSoPin = Base64.decode(unlockUserResponse.getEncryptedSoPin(), Base64.NO_WRAP);
            // The SO PIN from the server can be decrypted only with the temporary private key
            // created in requestGetSoPin.
            soPin = pseudoKeyPair.decrypt(64, encryptedSoPin);
            device.resetUserPin(soPin, newUserPin);
        } finally {
            // The key pair is freed and the session cleared whether the unlock succeeds or fails,
            // so any failure means calling requestGetSoPin again before retrying.
            FreeUtils.free(devicePk);
            FreeUtils.free(pseudoKeyPair);
            this.session = null;
        }
    }

    // 口令会话对象
    private SoPinSession session;
    // 口令会话对象类
    public static class SoPinSession {
        /**
         * The session owns this key pair, which is freed when a new session replaces it or when an
         * unlock attempt ends.
         */
        public KeyPair keyPair;
        public String rand;
        public String salt;
        public SoPinSession(KeyPair keyPair, String rand, String salt) {
            this.keyPair = keyPair;
            this.rand = rand;
            this.salt = salt;
        }
    }

    // 检查设备是否调用setDevice了
    private void checkDevice() throws PkiException {
        if (device == null) {
            throw ErrorHelper.exceptionWithMessage("设备未设置");
        }
    }
}
