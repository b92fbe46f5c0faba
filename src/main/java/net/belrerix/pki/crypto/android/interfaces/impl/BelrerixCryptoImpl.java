/*
 * A single process-wide entry point that holds no state of its own and delegates each operation to
 * a shared manager or a new implementation object. Configuration calls (addExtraParam,
 * removeExtraParam, createDevice, refresh) go to the DeviceManager singleton, init and end go to
 * GlobalContextManager, and the PIN server address goes to the PinManageClient singleton. Each
 * get...Interface call builds a fresh implementation object, so state kept inside one of them,
 * such as a running hash or a PIN session, belongs only to that returned object. The cloud key
 * interface is loaded by class name at run time, so it is available only when that class is
 * present.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.app.Activity;
import android.content.Context;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;
import net.belrerix.pki.crypto.android.interfaces.BluetoothInterface;
import net.belrerix.pki.crypto.android.interfaces.CertInterface;
import net.belrerix.pki.crypto.android.interfaces.CipherInterface;
import net.belrerix.pki.crypto.android.interfaces.ConfigSystemInterface;
import net.belrerix.pki.crypto.android.interfaces.DeviceSetInterface;
import net.belrerix.pki.crypto.android.interfaces.EnvelopedDataDecryptInterface;
import net.belrerix.pki.crypto.android.interfaces.EnvelopedDataEncryptInterface;
import net.belrerix.pki.crypto.android.interfaces.HashInterface;
import net.belrerix.pki.crypto.android.interfaces.MobileKeyInterface;
import net.belrerix.pki.crypto.android.interfaces.MobileSignInterface;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoInterface;
import net.belrerix.pki.crypto.android.interfaces.PdfSignInterface;
import net.belrerix.pki.crypto.android.interfaces.PinManageSystemInterface;
import net.belrerix.pki.crypto.android.interfaces.QrcodeSignInterface;
import net.belrerix.pki.crypto.android.interfaces.SignatureInterface;
import net.belrerix.pki.crypto.android.interfaces.SignedDataSignInterface;
import net.belrerix.pki.crypto.android.interfaces.SignedDataVerifyInterface;
import net.belrerix.pki.crypto.android.interfaces.SmimeInterface;
import net.belrerix.pki.crypto.android.interfaces.TimeStampInterface;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.util.MainThreadGuard;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.ScrambleUtils;
import net.belrerix.pki.pinmanage.client.PinManageClient;

/**
 * 描述：密码运算接口总接口实现类
 */
public class BelrerixCryptoImpl implements BelrerixCryptoInterface {

    private static final String TAG = "BelrerixCryptoImpl";

    /**
     * The constructor is private, so callers obtain the object only through getInstance.
     */
    private BelrerixCryptoImpl() {}


    // 通过单例返回对象
    public static BelrerixCryptoImpl instance;


    /**
     * The method is synchronized on the class, so two threads making the first call cannot both
     * see null and each create an object; every later call returns the same instance.
     */
    public synchronized static BelrerixCryptoImpl getInstance() {
        if (null == instance) {
            instance = new BelrerixCryptoImpl();
        }

        return instance;
    }


    /**
     * The pair is stored in the DeviceManager singleton, so it applies to the whole process rather
     * than to this facade, and removeExtraParam with the same key takes it back out.
     */
    @Override
    public void addExtraParam(String key, String value) {
        PkiLog.logInfo(TAG, "enter addExtraParam...");
        PkiLog.logInfo(TAG, "key: " + key + ", value: " + value);

        DeviceManager.getInstance().putConfigParam(key, value);
    }


    /**
     * Device creation is handed straight to DeviceManager.createDeviceByParam, and any
     * PkiException it raises reaches the caller unchanged.
     */
    @Override
    public void createDevice(int deviceType, String libPath) throws PkiException {
        PkiLog.logInfo(TAG, "enter createDevice...");
        // libPath is passed through ScrambleUtils.interleaveRandomChars before it is written, so
        // the log line does not carry the raw value.
        PkiLog.logInfo(TAG, "type: " + deviceType + ", password: " + ScrambleUtils.interleaveRandomChars(libPath));

        DeviceManager.getInstance().createDeviceByParam(deviceType, libPath);
    }


    /**
     * end is the counterpart of init and asks GlobalContextManager to stop every module it has
     * running.
     */
    @Override
    public void end() throws PkiException {
        PkiLog.logInfo(TAG, "enter end...");

        // 停止所有后台模块
        GlobalContextManager.getInstance().stopAll();
    }


    /**
     * This getter and the others like it return a new object on every call, so a multi-step
     * sequence has to keep using the one object it received.
     */
    @Override
    public BluetoothInterface getBluetoothInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getBluetoothInterface...");
        return new BluetoothImpl();
    }


    @Override
    public CertInterface getCertInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getCertInterface...");
        return new CertImpl();
    }


    @Override
    public CipherInterface getCipherInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getCipherInterface...");
        return new CipherImpl();
    }


    @Override
    public ConfigSystemInterface getConfigSystemInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getConfigSystemInterface...");
        return new ConfigSystemImpl();
    }


    @Override
    public DeviceSetInterface getDeviceSetInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getDeviceSetInterface...");
        return new DeviceSetImpl();
    }


    @Override
    public EnvelopedDataDecryptInterface getEnvelopedDataDecryptInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getEnvelopedDataDecryptInterface...");
        return new EnvelopedDataDecryptImpl();
    }


    @Override
    public EnvelopedDataEncryptInterface getEnvelopedDataEncryptInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getEnvelopedDataEncryptInterface...");
        return new EnvelopedDataEncryptImpl();
    }


    @Override
    public HashInterface getHashInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getHashInterface...");
        return new HashImpl();
    }


    /**
     * The code is read from Util.getLastError, which belongs to the library as a whole and is not
     * tied to this facade or to any interface object it handed out.
     */
    @Override
    public int getLastErrorCode() {
        PkiLog.logInfo(TAG, "enter getLastErrorCode...");

        return Util.getLastError();
    }


    @Override
    public MobileKeyInterface getMobileKeyInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getMobileKeyInterface...");

        return new MobileKeyImpl();
    }



    @Override
    public MobileSignInterface getMobileSignInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getMobileSignInterface...");

        return new MobileSignImpl();
    }



    /**
     * The return type is Object, so callers must cast the result themselves; the class is resolved
     * through this class's own class loader.
     */
    @Override
    public Object getBelrerixCloudKeyInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getBelrerixCloudKeyInterface...");

        try {
            Class<?> cloudKeyClass = getClass().getClassLoader().loadClass("net.belrerix.pki.cloudkey.common.BelrerixCloudKeyV1");

            // Class.newInstance runs the public no-argument constructor, and any exception that
            // constructor throws propagates to the caller without being caught here.
            return cloudKeyClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // This point is reached only after one of the three caught exceptions has printed its
        // stack trace, so null means the class could not be loaded or instantiated.
        return null;
    }


    @Override
    public PdfSignInterface getPdfSignInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getPdfSignInterface...");
        return new PdfSignImpl();
    }


    @Override
    public PinManageSystemInterface getPinManageSystemInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getPinManageSystemInterface...");
        return new PinManageSystemImpl();
    }


    @Override
    public QrcodeSignInterface getQrcodeSignInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getQrcodeSignInterface...");
        return new QrcodeSignerImpl();
    }


    /**
     * Unlike the other getters, this one returns a SignatureAdapter instance as the
     * SignatureInterface implementation.
     */
    @Override
    public SignatureInterface getSignatureInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getSignatureInterface...");

        return new SignatureAdapter();
    }


    @Override
    public SignedDataSignInterface getSignedDataSignInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getSignedDataSignInterface...");

        return new SignedDataSignImpl();
    }


    @Override
    public SignedDataVerifyInterface getSignedDataVerifyInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getSignedDataVerifyInterface...");

        return new SignedDataVerifyImpl();
    }


    @Override
    public SmimeInterface getSmimeInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getSmimeInterface...");
        return new SmimeImpl();

    }


    @Override
    public TimeStampInterface getTimeStampInterface() throws PkiException {
        PkiLog.logInfo(TAG, "enter getTimeStampInterface...");
        return new TimeStampImpl();

    }


    /**
     * The Android Context is handed to GlobalContextManager, which the rest of the library reaches
     * through its singleton.
     */
    @Override
    public void init(Context context) throws PkiException {
        PkiLog.logInfo(TAG, "enter init...");

        // 实现初始化过程
        GlobalContextManager.getInstance().init(context);
    }


    /**
     * Being synchronized on the singleton, overlapping refresh calls run one after another, and
     * DeviceManager.refreshAll runs only after MainThreadGuard.ensureNotMainThread has returned.
     */
    @Override
    public synchronized void refresh() throws PkiException {
        PkiLog.logInfo(TAG, "enter refresh...");
        MainThreadGuard.ensureNotMainThread();
        DeviceManager.getInstance().refreshAll();
    }


    @Override
    public void removeExtraParam(String key) {
        PkiLog.logInfo(TAG, "enter removeExtraParam...");
        PkiLog.logInfo(TAG, "key: " + key);
        DeviceManager.getInstance().removeConfigParam(key);
    }


    /**
     * Both log lines run before the flag changes, so whether they are written depends on the
     * previous setting.
     */
    @Override
    public void setLogEnable(boolean enable) {
        PkiLog.logInfo(TAG, "enter setLogEnable...");
        PkiLog.logInfo(TAG, "enable: " + enable);

        PkiLog.setEnabled(enable);
    }


    /**
     * PinManageSystemImpl objects use this same PinManageClient singleton, so the address set here
     * applies to every one of them, including those already created.
     */
    @Override
    public void setPinManageSystemAddr(String pinManageSystemAddr) {
        PkiLog.logInfo(TAG, "enter setPinManageSystemAddr...");
        PkiLog.logInfo(TAG, "addr: " + pinManageSystemAddr);

        // 设置服务器地址
        PinManageClient.getInstance().setServerUrl(pinManageSystemAddr);
    }


    /**
     * The current Activity is kept in GlobalContextManager, so this should be called again
     * whenever the foreground Activity changes.
     */
    @Override
    public void updateActivity(Activity activity) {
        PkiLog.logInfo(TAG, "enter updateActivity...");

        GlobalContextManager.getInstance().setActivity(activity);
    }
}
