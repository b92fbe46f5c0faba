/*
 * Implements the device-set facade by forwarding each call to the DeviceManager singleton, with
 * FileUtils holding the software device path and YSTCloudDevice handling cloud key operations.
 * Lookups get CertSource objects back and turn them into DeviceImpl instances by id, returning
 * null when no source matches. Cloud operations call refresh before talking to YSTCloudDevice, and
 * all except setCloudDeviceSealType refresh again afterwards; any exception from YSTCloudDevice is
 * rethrown as a PkiException built by ErrorHelper. Login, in loginCloudDevice and the
 * three-argument mountCloudDevice, fetches to-be-signed bytes for the certificate, signs them
 * detached with the PIN and sends the Base64 signature back.
 */
package net.belrerix.pki.crypto.android.interfaces.impl;

import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.Device;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.clouddevice.YSTCloudDevice;
import net.belrerix.pki.crypto.android.exceptions.PinErrorException;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.interfaces.DeviceSetInterface;
import net.belrerix.pki.crypto.android.interfaces.SignedDataSignInterface;
import net.belrerix.pki.device.CertSource;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FileUtils;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.ScrambleUtils;

/**
 * 设备接口
 */
public class DeviceSetImpl implements DeviceSetInterface {
    /**
     * Log tag shared by every PkiLog call in this class.
     */
    private static final String TAG = "DeviceSet";

    /**
     * 创建设备
     *
     * @param type 设备类型
     * @param pin  设备初始PIN码
     * @throws PkiException
     */
    @Override
    public void createDevice(int type, String pin) throws PkiException {
        PkiLog.logInfo(TAG, "enter createDevice...");
        // The PIN goes through ScrambleUtils.interleaveRandomChars before logging instead of being
        // written as given.
        PkiLog.logInfo(TAG, "type: " + type + ", password: " + ScrambleUtils.interleaveRandomChars(pin));
        // Creation is left entirely to DeviceManager, which receives the type and the initial PIN.
        DeviceManager.getInstance().createDeviceByParam(type, pin);
    }

    /**
     * 删除设备：类型67清空设备内容，类型52删除软件设备文件，其它类型不支持。
     *
     * @param device 要删除的设备
     * @param pin    设备pin码
     * @throws PkiException
     */
    @Override
    public void deleteDevice(DeviceInterface device, String pin) throws PkiException {
        PkiLog.logVerbose(TAG, "enter deleteDevice...");
        if (null != device) {
            PkiLog.logInfo(TAG, "device_type: " + device.getDeviceType());
            PkiLog.logInfo(TAG, "device_id: " + device.getDeviceId());
            PkiLog.logInfo(TAG, "device_appId: " + device.getAppId());
            PkiLog.logInfo(TAG, "device_sn: " + device.getDeviceSN());
        }
        PkiLog.logVerbose(TAG, "pin: " + ScrambleUtils.interleaveRandomChars(pin));
        // The PIN is checked before any type-specific action, so a wrong PIN throws
        // PinErrorException and leaves the device untouched.
        if (!device.verifyPin(pin)) {
            throw new PinErrorException("Pin码错误");
        }
        // Types other than the two handled here throw only after the PIN has already been
        // verified.
        switch (device.getDeviceType()) {
            case 67:
                device.clearDevice();
                break;
            case 52:
                // The file path comes from getSoftwareDevicePath, so it follows whatever path
                // setSoftwareDevicePath last stored in FileUtils.
                File softDeviceFile = new File(getSoftwareDevicePath());
                // A missing file is not treated as an error; the method still goes on to refresh.
                if (softDeviceFile.exists()) {
                    softDeviceFile.delete();
                }
                break;
            default:
                throw ErrorHelper.exceptionWithMessage("不支持该设备类型删除设备");
        }

        // Refreshing after removal lets later calls to getDeviceList and the lookups see the
        // device's new state.
        refresh();
    }

    /**
     * 由伪设备生成随机数。
     *
     * @param len 要生成的随机数的长度，字节
     * @return 返回生成的随机数
     * @throws PkiException
     */
    @Override
    public byte[] generateRandom(int len) throws PkiException {
        PkiLog.logInfo(TAG, "enter generateRandom...");
        PkiLog.logInfo(TAG, "len: " + len);
        // Random bytes come from the pseudo device, not from any real device in the set; len is
        // passed on without checks here.
        return Device.getPseudoDevice().generateRandom(len);
    }

    /**
     * 根据证书 获取 对应的设备接口
     *
     * @param cert 证书
     * @return 返回对应该证书的设备接口，找不到时返回null
     * @throws PkiException
     */
    @Override
    public DeviceInterface getDeviceByCert(Certificate cert) throws PkiException {
        PkiLog.logInfo(TAG, "enter getDeviceByCert...");
        if (null != cert) {
            PkiLog.logInfo(TAG, "cert[pemEncode]: " + cert.pemEncode());
        }

        // A null certificate is still passed to DeviceManager; only the logging above skips it.
        CertSource source = DeviceManager.getInstance().getDeviceByCert(cert);
        if (null == source) {
            return null;
        }
        // Only the source's id is handed to DeviceImpl.create, so the returned interface is built
        // from that id rather than from the source object.
        return DeviceImpl.create(source.getId());
    }

    /**
     * 根据设备id返回设备接口
     *
     * @param id 由设备接口的getDeviceId方法获得
     * @return 返回该id对应的设备接口，找不到时返回null
     * @throws PkiException
     */
    @Override
    public DeviceInterface getDeviceById(String id) throws PkiException {
        PkiLog.logInfo(TAG, "enter getDeviceById...");
        PkiLog.logInfo(TAG, "id: " + id);

        CertSource source = DeviceManager.getInstance().getDeviceById(id);
        if (null == source) {
            return null;
        }
        return DeviceImpl.create(source.getId());
    }

    /**
     * 返回设备接口列表。
     *
     * @return 返回找到的设备列表
     */
    @Override
    public List<DeviceInterface> getDeviceList() throws PkiException {
        PkiLog.logInfo(TAG, "enter getDeviceList...");

        // Each source gets its own DeviceImpl, in the order DeviceManager returns them; with no
        // sources the result is an empty list, not null.
        List<CertSource> sourceList = DeviceManager.getInstance().getAllDevices();
        List<DeviceInterface> deviceList = new ArrayList<>();
        for (CertSource source : sourceList) {
            deviceList.add(DeviceImpl.create(source.getId()));
        }

        return deviceList;
    }

    /**
     * 返回软件设备存放的路径
     *
     * @return 返回软件设备存放的路径
     * @throws PkiException
     */
    @Override
    public String getSoftwareDevicePath() throws PkiException {
        PkiLog.logInfo(TAG, "enter getSoftwareDevicePath...");

        return FileUtils.getSoftDevicePath();
    }

    /**
     * 判断是否集成支持该种设备的sdk。
     *
     * @param type 设备类型
     * @return 是否支持该设备
     * @throws PkiException
     */
    @Override
    public boolean hasCreateDeviceSDK(int type) throws PkiException {
        PkiLog.logInfo(TAG, "enter hasCreateDeviceSDK...");
        PkiLog.logInfo(TAG, "type: " + type);
        // Asks whether the type is supported by DeviceManager, independent of whether such a
        // device is currently present.
        return DeviceManager.getInstance().isSupportedDevice(type);
    }

    /**
     * 是否有这一种设备。
     *
     * @param type 设备类型
     * @return 是否有该设备
     * @throws PkiException
     */
    @Override
    public boolean hasDeviceType(int type) throws PkiException {
        PkiLog.logInfo(TAG, "enter hasDeviceType...");
        PkiLog.logInfo(TAG, "type: " + type);

        // Checks DeviceManager's reported ids for the type, in contrast to hasCreateDeviceSDK,
        // which asks whether the type is supported.
        return DeviceManager.getInstance().containsReportedId(type);
    }

    /**
     * 登录云私钥设备：对获取的待签数据签名后登录。
     *
     * @param signCert 公钥证书
     * @param pin      PIN码
     * @throws PkiException
     */
    @Override
    public void loginCloudDevice(Certificate signCert, String pin) throws PkiException {
        PkiLog.logVerbose(TAG, "enter loginCloudDevice...");

        if (null != signCert) {
            PkiLog.logInfo(TAG, "signCert[pemEncode]: " + signCert.pemEncode());
        }
        PkiLog.logVerbose(TAG, String.format("pin: %s", ScrambleUtils.interleaveRandomChars(pin)));

        // Refreshing first gives YSTCloudDevice an up-to-date device list before the login
        // exchange starts.
        refresh();

        YSTCloudDevice cloudDevice;
        byte[] origin;
        try {
            // Any exception from creating the cloud device or fetching the data to sign is logged
            // and rethrown as a PkiException with the same message.
            cloudDevice = YSTCloudDevice.newInstance();
            // 根据传入的cert获取对应的originData
            origin = cloudDevice.getLoginSignTbs(
                    signCert.derEncode());
        } catch (Exception e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        }

        // 签名数据
        SignedDataSignInterface signedDataSignObj = new SignedDataSignImpl();
        // SM2证书与其它证书使用不同的签名算法
        int signAlgorithm = new CertImpl().isSm2(signCert) ? 25 : 4;
        // 签名分离
        signedDataSignObj.setDetached(true);
        // 签名证书
        signedDataSignObj.setSignCertificate(signCert);
        // The include-certificate option and the zero first argument to setSignAlgorithm are
        // passed through as given.
        signedDataSignObj
                .setIncludeCertOption(2);
        // signAlgorithm is 25 when isSm2 reports true for the certificate, otherwise 4.
        signedDataSignObj.setSignAlgorithm(0, signAlgorithm);
        // The whole origin array, from 0 to origin.length, is signed with the PIN; a PkiException
        // from signing propagates without the ErrorHelper wrapping.
        byte[] signata = signedDataSignObj.sign(pin, origin, 0,
                origin.length);

        String result;
        try {
            // NO_WRAP keeps the Base64 signature on a single line with no inserted line breaks.
            result = cloudDevice.loginCloudKey(
                    Base64.encode(signata, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        }

        // A second refresh after a successful login lets the logged-in cloud device show up in
        // later device lookups.
        refresh();

        PkiLog.logVerbose(TAG, "loginCloudDevice success. result: " + result);
    }

    /**
     * 挂载云设备（不登录）
     *
     * @param signCert 公钥证书
     * @param data     配置参数Json字符串
     * @throws PkiException
     */
    @Override
    public String mountCloudDevice(Certificate signCert, String data)
            throws PkiException {
        PkiLog.logVerbose(TAG, "enter mountCloudDevice(without login)...");

        if (null != signCert) {
            PkiLog.logInfo(TAG, "signCert[pemEncode]: " + signCert.pemEncode());
        }
        PkiLog.logVerbose(TAG, String.format("jsonParam: %s", data));

        refresh();

        String result;
        try {
            final YSTCloudDevice cloudDevice = YSTCloudDevice.newInstance();
            // The JSON configuration must be applied before mounting so the mount call uses it.
            cloudDevice.setCloudKeyConfig(data);

            // The certificate is sent DER-encoded, and the string returned by the cloud device is
            // passed straight back to the caller.
            result = cloudDevice.mountCloudKeyDeviceWithoutLogin(
                    signCert.derEncode());
        } catch (Exception e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        }

        // Refresh after mounting so the mounted device appears in later lookups.
        refresh();

        PkiLog.logVerbose(TAG, "mountCloudDevice(without login) success. result: " + result);
        return result;
    }

    /**
     * Mounts and logs in within one call: it applies the JSON configuration, then runs the same
     * fetch, sign and login sequence as loginCloudDevice and returns the login result.
     */
    @Override
    public String mountCloudDevice(Certificate signCert, String pin, String data)
            throws PkiException {
        PkiLog.logVerbose(TAG, "enter mountCloudDevice(with login)...");
        if (null != signCert) {
            PkiLog.logInfo(TAG, "signCert[pemEncode]: " + signCert.pemEncode());
        }
        PkiLog.logVerbose(TAG,
                String.format("pin: %s, jsonParam: %s", ScrambleUtils.interleaveRandomChars(pin), data));

        refresh();

        YSTCloudDevice cloudDevice;
        byte[] origin;

        try {
            cloudDevice = YSTCloudDevice.newInstance();
            // Unlike loginCloudDevice, the configuration is set before the to-be-signed data is
            // requested.
            cloudDevice.setCloudKeyConfig(data);

            // 根据传入的cert获取对应的originData
            origin = cloudDevice.getLoginSignTbs(
                    signCert.derEncode());
        } catch (Exception e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        }

        // 签名数据
        SignedDataSignInterface signedDataSignObj = new SignedDataSignImpl();
        // SM2证书与其它证书使用不同的签名算法
        int signAlgorithm = new CertImpl().isSm2(signCert) ? 25 : 4;
        // 签名分离
        signedDataSignObj.setDetached(true);
        // 签名证书
        signedDataSignObj.setSignCertificate(signCert);
        signedDataSignObj.setIncludeCertOption(2);
        // As in loginCloudDevice, 25 is used for a certificate that isSm2 accepts and 4 otherwise.
        signedDataSignObj.setSignAlgorithm(0, signAlgorithm);
        byte[] signata = signedDataSignObj.sign(pin, origin, 0,
                origin.length);

        String result;
        try {
            result = cloudDevice.loginCloudKey(
                    Base64.encode(signata, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        }

        // Refresh after login so device lists include the now logged-in cloud device.
        refresh();

        PkiLog.logVerbose(TAG, "mountCloudDevice(with login) success. result: " + result);
        return result;
    }

    /**
     * 刷新所有的加密设备
     *
     * @throws PkiException
     */
    @Override
    public void refresh() throws PkiException {
        PkiLog.logInfo(TAG, "enter refresh...");
        // Refresh affects every device known to DeviceManager, not a single one, which is why the
        // cloud methods can call it freely around their work.
        DeviceManager.getInstance().refreshAll();
    }

    /**
     * 设置云印章类型
     *
     * @param type 云印章类型
     * @throws PkiException
     */
    @Override
    public void setCloudDeviceSealType(int type) throws PkiException {
        PkiLog.logInfo(TAG, "enter setCloudDeviceSealType...");
        PkiLog.logInfo(TAG, "type: " + type);

        // The seal type is set statically on YSTCloudDevice, so it applies regardless of which
        // instance is created later.
        refresh();
        try {
            YSTCloudDevice.setSealType(type);
        } catch (Exception e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        }
    }

    /**
     * 设置软件设备存放的路径。
     *
     * @param path 软件设备存放的路径
     * @throws PkiException
     */
    @Override
    public void setSoftwareDevicePath(String path) throws PkiException {
        PkiLog.logInfo(TAG, "enter setSoftwareDevicePath...");
        PkiLog.logInfo(TAG, "filePath: " + path);

        // Changing this path changes which file deleteDevice removes for the software device type.
        FileUtils.setSoftDevicePath(path);
    }

    /**
     * 注销云私钥。
     *
     * @throws PkiException
     */
    @Override
    public void unMountCloudDevice(String jsonParam) throws PkiException {
        PkiLog.logVerbose(TAG, "enter unMountCloudDevice...");
        PkiLog.logVerbose(TAG, "jsonParam: " + jsonParam);

        refresh();

        try {
            // Logout is a static call on YSTCloudDevice, and the refresh on each side keeps the
            // device list in step before and after it.
            YSTCloudDevice.logoutCloudKey();
        } catch (Exception e) {
            e.printStackTrace();
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        }

        refresh();

        PkiLog.logVerbose(TAG, "unMountCloudDevice success.");
    }


}
