package belrerix.bridge;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.belrerix.bean.BridgeBelrerixPdfSignParam;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import data.convert.CompositeConverterFactory;
import app.module.common.log.Logger2;
import app.common.thread.MainThreadExecutor;
import app.util.ActivityUtil;
import common.util.FileBytesUtil;
import app.core.lib.util.tools.FileUtils;
import app.res.ErrorCode;
import belrerix.crypto.bridge.CryptoManager;
import json.JsonArray;
import json.JsonObject2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.constant.MobileSignBusinessDataModel;
import net.belrerix.pki.crypto.android.constant.MobileSignBusinessModel;
import net.belrerix.pki.crypto.android.constant.MobileSignBusinessParamModel;
import net.belrerix.pki.crypto.android.constant.BelrerixCertInfo;
import net.belrerix.pki.crypto.android.interfaces.CertInterface;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.interfaces.DeviceSetInterface;
import net.belrerix.pki.crypto.android.interfaces.MobileKeyCallback;
import net.belrerix.pki.crypto.android.interfaces.MobileKeyInterface;
import net.belrerix.pki.crypto.android.interfaces.MobileSignCallback;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoInterface;
import net.belrerix.pki.crypto.android.interfaces.PinManageSystemInterface;
import net.belrerix.pki.crypto.android.interfaces.SignatureInterface;
import net.belrerix.pki.crypto.android.interfaces.SignedDataSignInterface;
import net.belrerix.pki.crypto.android.interfaces.SignedDataVerifyInterface;

/** Belrerix 统一入口 */
public class BelrerixBridge {

    /**
     * Marked volatile so that the double-checked locking in getInstance never lets a thread see a
     * reference to an object whose constructor has not finished.
     */
    public static volatile BelrerixBridge instance = null;

    /**
     * Creates the instance lazily on first use; the outer null check skips the lock once the
     * object exists, and the second check inside the lock stops two threads that both passed the
     * first check from each building their own instance.
     */
    public static BelrerixBridge getInstance() {
        if (instance == null) {
            synchronized (BelrerixBridge.class) {
                if (instance == null) {
                    instance = new BelrerixBridge();
                }
            }
        }
        return instance;
    }

    // region 基本功能

    /**
     * 生成随机数
     * <pre>
     *     method: generateRandom
     *     {
     *       "length":"整数,长度",
     *     }
     * </pre>
     */
    public final void generateRandom(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // A missing length, or any value below 1 such as 0 or -4, is replaced by 32, so the caller
        // always gets at least one random byte.
        int length = body.optInt("length");
        if (length < 1) length = 32;

        try {
            // The random bytes come from the device set interface of the crypto interface, not
            // from java.util.Random or SecureRandom; any failure there, including failure to
            // obtain the interface, lands in the catch below.
            byte[] data = CryptoManager.instance().getCryptoInterface().getDeviceSetInterface().generateRandom(length);

            // The bytes go back as NO_WRAP Base64 under "random"; for the default 32 bytes that is
            // a 44-character string (32 bytes fill 11 groups of 3, each written as 4 characters).
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("random", encodeBase64(data));

            callback.onSuccess(new JsonObject2(resultMap));
        } catch (Exception e) {
            // Every exception maps to INNER_ERROR, with the library message appended to the
            // Chinese prefix so the page can show the cause.
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "产生随机数失败:" + e.getMessage());
        }

    }

    /**
     * PC连接
     * <pre>
     *     method: connectPC
     *     {
     *        "qrcode":"字符串,二维码",
     *        "parameter":"字符串,可以为空",
     *        "cacheType": 整数, //设置PIN码是否缓存
     *        "UIType": 整数, // 设置输入PIN码界面类型
     *        "mobileSignServerUrl": , 字符串,移动签名系统服务地址
     *     }
     * </pre>
     */
    public final synchronized void connectPc(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Reached from handleAction through connectPcOnWorker, which schedules this call with
        // MainThreadExecutor; being synchronized, it also holds the instance lock against the
        // other synchronized handlers while the request is issued.
        try {
            /// 二维码
            String qrcode = body.optString("qrcode");
            /// 输入PIN码界面类型
            int UIType = body.optInt("UIType", Integer.MIN_VALUE);
            /// PIN码是否缓存
            int cacheType = body.optInt("cacheType", Integer.MIN_VALUE);
            // An empty server URL leaves the mobile key's current URL untouched rather than
            // clearing it.
            String mobileSignServerUrl = body.optString("mobileSignServerUrl");
            // has() separates a missing key, which passes null to connectToPC, from a present key,
            // which passes its string value, possibly empty.
            String parameter = body.has("parameter") ? body.optString("parameter") : null;
            // The PIN UI type, PIN cache and server URL settings below are applied before the
            // qrcode check, so a call with an empty qrcode still changes these settings on the
            // mobile key.
            MobileKeyInterface mobileKey = CryptoManager.instance().getCryptoInterface().getMobileKeyInterface();
            // Integer.MIN_VALUE is the default handed to optInt above, so it acts as the marker
            // for an absent field; an absent field keeps the current setting, while an explicit 0
            // is still applied.
            if (UIType != Integer.MIN_VALUE)
                mobileKey.setPinUIType(UIType);
            if (cacheType != Integer.MIN_VALUE)
                mobileKey.setNeedPinCache(cacheType);
            if (!TextUtils.isEmpty(mobileSignServerUrl))
                mobileKey.setMobileSignServerUrl(mobileSignServerUrl);
            // The QR code is the one field required for connecting; without it the call fails with
            // NON_EMPTY_PARAMETER and connectToPC is never reached.
            if (TextUtils.isEmpty(qrcode)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "连接PC失败qrcode不能为空");
                return;
            }
            // findActivity resolves the Activity behind the bridge source's context; connectToPC
            // needs a FragmentActivity, so a null result or any other Activity type fails before
            // any connection attempt.
            Activity activity = ActivityUtil.findActivity(source.context());
            if (!(activity instanceof FragmentActivity)) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "连接PC失败，必须使用FragmentActivity");
                return;
            }

            // The connection finishes later, so this method returns as soon as the request is
            // handed to the mobile key; the JS callback is answered from one of the listener
            // methods, not from this method.
            mobileKey.connectToPC((FragmentActivity) activity, qrcode, parameter, new MobileKeyCallback() {
                @Override
                public void onConnectedPC() {
                    // Success carries no payload; the page only learns that the PC link is up.
                    callback.onSuccess();
                }

                // Disconnect events are received but not forwarded, so a disconnection after a
                // successful connect never reaches the page.
                @Override
                public void onDisconnectPC(int code, String msg) {

                }

                @Override
                public void onFailToConnectPC(int code, String msg) {
                    // Failure is reported as THIRD_PARTY_APP_ERROR, with the library's own code
                    // and message embedded in the text rather than passed as the error code.
                    callback.onFail(ErrorCode.THIRD_PARTY_APP_ERROR.getErrCode(), "连接PC失败, 错误码:" + code + ", 错误信息:" + msg);
                }
            });
        } catch (Exception e) {
            // Only covers exceptions thrown while the request is being set up; failures that come
            // later arrive through onFailToConnectPC.
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "连接PC失败:" + e.getMessage());
        }
    }

    /**
     * 获取证书
     * <pre>
     *     method: queryCert
     *     {
     *        "type":"字符串,指定查询的证书类型 signCert为签名证书 encCert为加密证书，如果为空，则返回所有类型证书",
     *        "needCertInfo": 布尔值,是否解析证书信息
     *     }
     * </pre>
     */
    public final void queryCert(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Returns either a list of Base64 DER strings or a list of info maps under "certs",
        // depending on needCertInfo; no certificates gives an empty list, not a failure.
        try {
            /// 证书类型, signCert为签名证书  encCert为加密证书
            String type = body.optString("type");
            // An absent needCertInfo is read as false, giving the compact Base64 form.
            boolean needCertInfo = body.optBoolean("needCertInfo");
            BelrerixCryptoInterface belrerixCryptoInterface
                    = CryptoManager.instance().getCryptoInterface();
            // Refreshing first makes certificates installed or deleted since the last call visible
            // to the lists read below.
            belrerixCryptoInterface.refresh();
            // The certificate interface is taken from the refreshed crypto interface, while
            // buildCertInfoList later asks CryptoManager for its own certificate interface.
            CertInterface cert = belrerixCryptoInterface.getCertInterface();
            // Signing certificates are added before encryption certificates, so with no type
            // filter the result lists all signing certificates first.
            List<Certificate> certificateList = new ArrayList<>();
            // An empty type selects both kinds: type "" gives sign plus enc, "signCert" gives only
            // sign, "encCert" gives only enc, and any other value such as "foo" passes neither
            // test and yields an empty list.
            if (TextUtils.isEmpty(type) || "signCert".equals(type)) {
                List<Certificate> signCertListInner = cert.getSignCertList();
                if (signCertListInner != null && signCertListInner.size() > 0) {
                    certificateList.addAll(signCertListInner);
                }
            }
            // A null or empty list from the library is skipped, so a device without encryption
            // certificates still answers with whatever signing certificates it has.
            if (TextUtils.isEmpty(type) || "encCert".equals(type)) {
                List<Certificate> encCertListInner = cert.getEncCertList();
                if (encCertListInner != null && encCertListInner.size() > 0) {
                    certificateList.addAll(encCertListInner);
                }
            }

            // Declared as List<Object> because it holds either maps or strings, depending on the
            // branch below.
            List<Object> resultList = new ArrayList<>();
            if (needCertInfo) {
                List<Map<String, Object>> certList = buildCertInfoList(certificateList);
                resultList.addAll(certList);
            } else {
                // Each certificate is re-encoded from its DER bytes, so the string handed back can
                // be passed unchanged as certCode to the other handlers.
                for (Certificate certificate : certificateList) {
                    String binaryStr = encodeBase64(certificate.derEncode());
                    resultList.add(binaryStr);
                }
            }

            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("certs", resultList);
            // The map is wrapped in a new JsonObject2 so the list becomes a JSON array under
            // "certs".
            callback.onSuccess(new JsonObject2(resultMap));
        } catch (Exception e) {
            // A PkiException from buildCertInfoList or any refresh error ends the whole query; no
            // partial list is returned.
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "查询证书失败:" + e.getMessage());
        }
    }

    /**
     * Turns certificates into JSON-ready maps for queryCert, signInit and pollingBusiness; always
     * returns a new list, empty for null or empty input, and lets a PkiException from
     * parseCertInfo reach the caller's catch.
     */
    public final List<Map<String, Object>> buildCertInfoList(List<Certificate> certList) throws PkiException {

        List<Map<String, Object>> resultList = new ArrayList<>();
        // signInit and pollingBusiness pass lists that may be null, so this guard gives them an
        // empty array instead of an exception.
        if (certList == null || certList.isEmpty()) {
            return resultList;
        }

        // Fetched once before the loop and reused for both parseCertInfo and isSm2 on every
        // certificate.
        CertInterface certInterface = CryptoManager.instance().getCertInterface();
        for (Certificate certificate : certList) {
            // Null entries are skipped rather than written as empty maps, so the output may be
            // shorter than the input.
            if (certificate == null) {
                continue;
            }
            // parseCertInfo may return null; the certificate's own fields are still written, and
            // only the extended fields further down are left out.
            BelrerixCertInfo belrerixCertInfo = certInterface.parseCertInfo(certificate);
            Map<String, Object> map = new HashMap<>();
            // certCode holds the full DER as NO_WRAP Base64, the same form the handlers accept as
            // certCode input.
            map.put("certCode", encodeBase64(certificate.derEncode()));
            map.put("version", certificate.getVersion());
            map.put("isValid", certificate.isInValidity());
            map.put("subject", certificate.getSubject());
            map.put("subjectO", certificate.getSubjectO());
            map.put("subjectCN", certificate.getSubjectCN());
            map.put("issuer", certificate.getIssuer());
            // Validity bounds are exported as the numbers returned by getTime, not as formatted
            // text.
            map.put("validityStart", certificate.getValidityStart().getTime());
            map.put("validityEnd", certificate.getValidityEnd().getTime());
            // isSM2 is the same test the signing handlers use to choose between algorithm values
            // 25 and 4.
            map.put("isSM2", certInterface.isSm2(certificate));
            // With no extended info the map lacks subjectDisplayName, SN, the role flags and the
            // thumbprints, so callers must treat those keys as optional here, unlike in parseCert.
            if (belrerixCertInfo != null) {
                map.put("subjectDisplayName", belrerixCertInfo.getSubjectDisplayName());
                map.put("SN", belrerixCertInfo.getSn());
                map.put("isEncCert", belrerixCertInfo.isEncCert());
                map.put("isSignCert", belrerixCertInfo.isSignCert());
                map.put("thumbprintMD5", belrerixCertInfo.getThumbprintMD5());
                map.put("thumbprintSHA1", belrerixCertInfo.getThumbprintSHA1());
                map.put("thumbprintSHA256", belrerixCertInfo.getThumbprintSHA256());
                map.put("thumbprintSHA512", belrerixCertInfo.getThumbprintSHA512());
            }
            resultList.add(map);
        }

        return resultList;
    }

    /**
     * 查询设备
     * <pre>
     *     method: queryDevices
     *     {
     *        无参数
     *     }
     * </pre>
     */
    public final void queryDevices(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Lists devices as "type#serial" strings under "devices", after refreshing both the crypto
        // interface and its device set.
        try {
            BelrerixCryptoInterface belrerixCryptoInterface
                    = CryptoManager.instance().getCryptoInterface();
            // The crypto interface and its device set are refreshed separately; both refreshes run
            // so that devices created or deleted since the last call appear.
            belrerixCryptoInterface.refresh();
            DeviceSetInterface dev = belrerixCryptoInterface.getDeviceSetInterface();
            dev.refresh();
            // The loop assumes a non-null list; a null here throws and is reported through the
            // catch as a query failure.
            List<DeviceInterface> devList = dev.getDeviceList();
            List<Object> resultList = new ArrayList<>();
            for (DeviceInterface device : devList) {
                // 只返回类型为67的设备
                if (device.getDeviceType() != 67) {
                    continue;
                }
                // Joins type and serial with "#", so a device of type 67 with serial ABC123
                // appears as "67#ABC123".
                final String item = String.format("%s#%s", device.getDeviceType(), device.getDeviceSN());
                resultList.add(item);
            }

            // An empty list is still a success, so the page has to check the array length to know
            // whether a device exists.
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("devices", resultList);
            callback.onSuccess(new JsonObject2(resultMap));
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "查询设备失败:" + e.getMessage());
        }
    }

    /**
     * 创建设备
     * <pre>
     *     method: createDevice
     *     {
     *        "deviceType": 整数, // 必填，设备类型
     *        "pin": "",// 必填，设备pin码
     *        "configInfo": ""// 创建设备时的配置信息，为空时取extra
     *     }
     * </pre>
     */
    public final void createDevice(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Creates a device of the given type protected by pin, refusing when a device of that type
        // already exists.
        try {
            BelrerixCryptoInterface belrerixCryptoInterface
                    = CryptoManager.instance().getCryptoInterface();
            // deviceType is passed on as read, with no range check; a missing field becomes
            // whatever optInt returns by default.
            int deviceType = body.optInt("deviceType");
            String pin = body.optString("pin");
            // configInfo falls back to the "extra" field, so callers may use either key; when both
            // are present, configInfo wins.
            String configInfo = body.optString("configInfo");
            if (TextUtils.isEmpty(configInfo)) {
                configInfo = body.optString("extra");
            }

            // Only the pin is checked as required; configInfo may stay empty.
            if (TextUtils.isEmpty(pin)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "pin码不可为空");
                return;
            }
            // The config is registered under the type as a string, e.g. type 67 becomes key "67",
            // before the existence check, so even a refused duplicate leaves this extra parameter
            // set.
            belrerixCryptoInterface.addExtraParam(String.valueOf(deviceType), configInfo);
            DeviceSetInterface dev = belrerixCryptoInterface.getDeviceSetInterface();
            dev.refresh();
            // Checked after a refresh so a device created by another call is seen; a duplicate
            // type fails with "设备已存在" instead of replacing the existing device.
            boolean hasDevice = dev.hasDeviceType(deviceType);
            if (hasDevice) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设备已存在");
            } else {
                // Creation uses the caller's pin as the device PIN; the PIN rules are enforced by
                // the library.
                dev.createDevice(deviceType, pin);
                // Refreshing after creation lets later CryptoManager.getDevice lookups and
                // queryDevices see the new device.
                dev.refresh();
                callback.onSuccess();
            }
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "创建设备失败:" + e.getMessage());
        }
    }

    /**
     * 删除设备
     * <pre>
     *     method: deleteDevice
     *     {
     *        "pin": "", // 必填，设备pin码
     *     }
     * </pre>
     */
    public final void deleteDevice(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Removes the current device after unmounting every cloud device token recorded by
        // mountCloudDevice, then resets CryptoManager.
        try {
            // The pin is checked before the device lookup, so a missing pin is reported even when
            // no device exists.
            String pin = body.optString("pin");
            if (TextUtils.isEmpty(pin)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "pin码不可为空");
                return;
            }
            // Acts on whatever device CryptoManager currently holds, not on a type chosen by the
            // caller.
            DeviceInterface device = CryptoManager.instance().getDevice();
            if (device == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "设备未创建");
                return;
            }
            BelrerixCryptoInterface belrerixCryptoInterface
                    = CryptoManager.instance().getCryptoInterface();
            // Refreshed before reading the device set, so the unmount calls run against current
            // state.
            belrerixCryptoInterface.refresh();
            DeviceSetInterface dev = belrerixCryptoInterface.getDeviceSetInterface();
            // Each token added by mountCloudDevice is unmounted and removed from CryptoManager
            // before the device itself goes.
            Set<String> keys = CryptoManager.instance().getKeys();
            if (keys != null) {
                // A PkiException stops the loop at the failing token, leaving that token and any
                // later ones recorded, but it is only logged and deletion goes ahead; other
                // exception types fall through to the outer catch and abort the deletion.
                try {
                    for (String key : keys) {
                        dev.unMountCloudDevice(key);
                        CryptoManager.instance().removeKey(key);
                    }
                } catch (PkiException e) {
                    Logger2.log("---->删除设备前移除设备失败错误信息:" + e.getMessage());
                }
            }
            // The pin is checked by the library here, not by this method; a wrong pin throws and
            // the reset below is skipped.
            dev.deleteDevice(device, pin);
            // Reset runs only after a successful delete, clearing CryptoManager's state so
            // handlers that need a device report "设备未创建" until one is created again.
            CryptoManager.instance().reset();
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "删除设备失败:" + e.getMessage());
        }
    }

    /**
     * 插入云设备
     * <pre>
     *     method: mountCloudDevice
     *     {
     *         "pin": "",// 可选，不为空时插入后登录云设备
     *         "param": "",// 必填，挂载参数
     *         "certCode": "", // 必填，Base64格式证书
     *     }
     * </pre>
     */
    public final synchronized void mountCloudDevice(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Mounts a cloud device using a token and an auth certificate, records both in
        // CryptoManager, and logs in straight away when a pin is given.
        try {
            String pin = body.optString("pin");
            String authCertCode = body.optString("certCode");
            String deviceToken = body.optString("param");
            // certCode is checked before param, so when both are missing the page sees the
            // certCode message.
            if (TextUtils.isEmpty(authCertCode)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "certCode不能为空");
                return;
            }
            if (TextUtils.isEmpty(deviceToken)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "param不能为空");
                return;
            }
            // parseCertificate returns null only for empty input; malformed Base64 or DER makes
            // the Certificate constructor throw, which is reported as INNER_ERROR by the catch
            // below.
            Certificate authCert = parseCertificate(authCertCode);
            if (authCert == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                return;
            }
            // Attaches the Activity again even though handleAction already did, so the library has
            // a current Activity during the mount.
            CryptoManager.instance().attachActivity(ActivityUtil.findActivity(source.context()));
            // The token is recorded before the mount runs, so it stays in CryptoManager's key set
            // even when the mount throws, and deleteDevice will later try to unmount it.
            CryptoManager.instance().addKey(deviceToken);
            DeviceSetInterface dev = CryptoManager.instance()
                    .getCryptoInterface()
                    .getDeviceSetInterface();
            // The library's string reply is passed back unparsed as "jsonResult".
            String jsonResult = dev.mountCloudDevice(authCert, deviceToken);
            // Stored only after a successful mount; loginCloudDevice2 reads it back, so a login
            // attempted without a prior mount fails with "请先插入云设备".
            CryptoManager.instance().setCertificate(authCert);
            // The pin is optional: an empty pin leaves the device mounted but not logged in, and
            // loginCloudDevice2 can complete the login later.
            if (!TextUtils.isEmpty(pin)) {
                dev.loginCloudDevice(authCert, pin);
            }
            Map<String, Object> resultMap = new HashMap<>();
            // When the login above throws, the mount and the stored certificate remain in place
            // but the page receives a failure, not jsonResult.
            resultMap.put("jsonResult", jsonResult);
            callback.onSuccess(new JsonObject2(resultMap));
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "插入云设备失败:" + e.getMessage());
        }
    }

    /**
     * 移除云设备
     * <pre>
     *     method: unMountCloudDevice
     *     {
     *         "param": ""// 必填
     *     }
     * </pre>
     */
    public final synchronized void unMountCloudDevice2(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Unmounts the cloud device for the given token and clears the certificate and token that
        // mountCloudDevice stored.
        try {
            String deviceToken = body.optString("param");
            if (TextUtils.isEmpty(deviceToken)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "param 不可为空");
                return;
            }
            DeviceSetInterface dev = CryptoManager.instance()
                    .getCryptoInterface()
                    .getDeviceSetInterface();
            // When the unmount throws, the two CryptoManager updates below are skipped, so the
            // stored certificate and token stay in place.
            dev.unMountCloudDevice(deviceToken);
            // The stored certificate is cleared whichever token was unmounted, so any later login
            // needs a fresh mount.
            CryptoManager.instance().setCertificate(null);
            // Removing the token keeps deleteDevice from trying to unmount it a second time.
            CryptoManager.instance().removeKey(deviceToken);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "移除云设备失败:" + e.getMessage());
        }
    }

    /**
     * 登陆云设备
     * <pre>
     *     method: loginCloudDevice
     *     {
     *         "pin": ""// 必填，登陆云设备使用的pin码
     *     }
     * </pre>
     */
    public final void loginCloudDevice2(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Logs into the cloud device that was mounted last, using the certificate stored by
        // mountCloudDevice and the pin supplied here.
        try {
            String pin = body.optString("pin");
            if (TextUtils.isEmpty(pin)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "pin码不可为空");
                return;
            }
            // A certificate is present only between a successful mountCloudDevice and an
            // unMountCloudDevice2, or until reset by deleteDevice.
            Certificate certificate = CryptoManager.instance().getCertificate();
            if (certificate == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "请先插入云设备");
                return;
            }
            BelrerixCryptoInterface fBelrerixCryptoInterface = CryptoManager.instance().getCryptoInterface();
            DeviceSetInterface dev = fBelrerixCryptoInterface.getDeviceSetInterface();
            // A wrong pin shows up as an exception and is reported with INNER_ERROR rather than as
            // a retry count.
            dev.loginCloudDevice(certificate, pin);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "登录云设备失败:" + e.getMessage());
        }
    }

    /**
     * 生成P10请求串
     * <pre>
     *     method: requireCert
     *     {
     *         "pin": ""// 必填
     *         "dn": "", // 证书主题
     *     }
     * </pre>
     */
    public final void requireCert(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Builds a P10 request on the current device and returns it as a string under "p10"; the
        // device check runs before the pin check.
        try {
            DeviceInterface device = CryptoManager.instance().getDevice();
            if (device == null) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设备未创建");
                return;
            }
            String pin = body.optString("pin");
            String dn = body.optString("dn");
            if (TextUtils.isEmpty(pin)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "请求证书pin码不能为空");
                return;
            }

            // The dn is passed through even when empty, along with the fixed values 256 and 25
            // that the call always uses.
            String p10Code = device.genP10(pin, dn, 256, 25);
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("p10", p10Code);
            callback.onSuccess(new JsonObject2(resultMap));
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "重置用户口令失败:" + e.getMessage());
        }

    }

    /**
     * 安装证书对
     * <pre>
     *     method: installCert
     *     {
     *          "pin": ""// 必填
     *          "signCode": "", // 签名证书,Base64格式
     *          "encCode": "", // 加密证书,Base64格式
     *          "encPair": "" // 加密证书密钥对
     *     }
     * </pre>
     */
    public final void installCert(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Installs an encryption certificate, a signing certificate and the encryption key pair on
        // the current device.
        try {
            DeviceInterface device = CryptoManager.instance().getDevice();
            if (device == null) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设备未创建");
                return;
            }

            String pin = body.optString("pin");
            String signCert = body.optString("signCode");
            String encCert = body.optString("encCode");
            String encCertPrivateKey = body.optString("encPair");

            // All four fields are required; any single empty one fails the whole install before
            // the device is touched.
            if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(signCert)
                    || TextUtils.isEmpty(encCert) || TextUtils.isEmpty(encCertPrivateKey)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "安装参数不能为空");
                return;
            }
            // The encryption certificate comes before the signing certificate in this call,
            // followed by the fixed value 5 and the key pair string; each Certificate constructor
            // parses its Base64 input and throws on malformed data.
            device.installCert(pin, new Certificate(encCert), new Certificate(signCert), 5, encCertPrivateKey);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "安装证书失败:" + e.getMessage());
        }
    }

    /**
     * 校验PIN码
     * <pre>
     *     method: verifyPin
     *     {
     *          "pin": ""// 必填
     *     }
     * </pre>
     */
    public final void verifyPin(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Checks a device PIN; the pin is validated before the device lookup, the reverse of the
        // order used by requireCert and installCert.
        try {
            String pin = body.optString("pin");
            if (TextUtils.isEmpty(pin)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "验证设备pin码 pin码不可为空");
                return;
            }

            DeviceInterface device = CryptoManager.instance().getDevice();
            if (device == null) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设备未创建");
                return;
            }

            // A false result counts as a failure with the remaining retry count appended from
            // getPwdRetryNumber, whereas an exception is reported separately by the catch with its
            // message.
            if (device.verifyPin(pin)) {
                callback.onSuccess();
            } else {
                // The retry count is read after the failed attempt, so it reflects the value left
                // after this try.
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "验证设备pin码失败, 重试次数:" + device.getPwdRetryNumber());
            }
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "验证设备pin码失败:" + e.getMessage());
        }
    }

    /**
     * 修改设备Pin码
     * <pre>
     *     method: changePin
     *     {
     *        "oldPassword":"string类型,原Pin码",
     *        "newPassword":"string类型,新Pin码"
     *      }
     * </pre>
     */
    public final void changePin(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Changes the device PIN; both passwords are required, and the answer follows the same
        // true/false/exception pattern as verifyPin.
        try {
            String oldPassword = body.optString("oldPassword");
            String newPassword = body.optString("newPassword");
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "修改设备pin码参数不能为空");
                return;
            }
            DeviceInterface device = CryptoManager.instance().getDevice();
            if (device == null) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设备未创建");
                return;
            }
            // A false return is reported with the remaining retry count, letting the page warn
            // before the PIN locks.
            if (device.changePin(oldPassword, newPassword)) {
                callback.onSuccess();
            } else {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "修改设备密码失败, 重试次数:" + device.getPwdRetryNumber());
            }
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "修改设备pin码失败:" + e.getMessage());
        }
    }

    // endregion

    // region 设备口令管理系统

    /**
     * 注册管理员密钥
     * <pre>
     *     method: regPinManagerSoPin
     *     {
     *        "phone":"string类型,手机号 默认为空",
     *        "pin":"string类型,管理员密钥口令"
     *      }
     * </pre>
     */
    public final void registerSoPin(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Registers an SO PIN with the PIN management system for the current device; phone may be
        // empty and is passed through unchanged.
        try {
            String pin = body.optString("pin");
            String phone = body.optString("phone");
            if (TextUtils.isEmpty(pin)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "注册管理员密钥pin码不能为空");
                return;
            }
            DeviceInterface device = CryptoManager.instance().getDevice();
            if (device == null) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设备未创建");
                return;
            }
            // The PIN management object comes from CryptoManager and is shared by the
            // registration, lookup and unlock handlers.
            PinManageSystemInterface pinManageSystem = CryptoManager.instance().getPinManageSystem();
            // The shared object is bound to the current device before every operation, so a device
            // replaced since the last call is the one used.
            pinManageSystem.setDevice(device);
            // The phone goes first and the pin second in this call.
            pinManageSystem.registerSoPin(phone, pin);

            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "注册管理员密钥失败:" + e.getMessage());
        }
    }

    /**
     * 获取管理员密钥
     * <pre>
     *     method: getPinManagerSoPin
     *     {
     *        无参数
     *      }
     * </pre>
     */
    public final void getPinManagerSoPin(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        try {
            DeviceInterface device = CryptoManager.instance().getDevice();
            if (device == null) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设备未创建");
                return;
            }
            // Binds the current device first, matching registerSoPin, so the request is made for
            // that device.
            PinManageSystemInterface pinManageSystem = CryptoManager.instance().getPinManageSystem();
            pinManageSystem.setDevice(device);
            // The SO PIN returned by the PIN management system is sent back unchanged under
            // "result".
            String pin = pinManageSystem.requestGetSoPin();
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("result", pin);
            callback.onSuccess(new JsonObject2(resultMap));
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "获取管理员密钥失败:" + e.getMessage());
        }
    }

    /**
     * 解锁用户口令
     * <pre>
     *     method: unlockUserPin
     *     {
     *        "signature":"string类型,解锁口令凭证",
     *        "newUserPin":"string类型,解锁后设备用户密码"
     *      }
     * </pre>
     */
    public final void unlockUserPin(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Unlocks the user PIN using a signed credential and sets the new user PIN; neither field
        // is checked for emptiness here, so empty strings reach the library as given.
        try {
            String signature = body.optString("signature");
            String newUserPin = body.optString("newUserPin");
            DeviceInterface device = CryptoManager.instance().getDevice();
            if (device == null) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设备未创建");
                return;
            }
            PinManageSystemInterface pinManageSystem = CryptoManager.instance().getPinManageSystem();
            pinManageSystem.setDevice(device);
            // Failures inside the library, including a rejected credential, arrive as exceptions
            // and become INNER_ERROR.
            pinManageSystem.unlockUserPin(signature, newUserPin);

            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "重置用户口令失败:" + e.getMessage());
        }
    }

    /**
     * 设置口令管理系统服务器地址
     * <pre>
     *     method: setPinManagerSetUrl
     *     {
     *        "url":"string类型,口令管理系统地址"
     *      }
     * </pre>
     */
    public final synchronized void setPinManagerUrl(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Reached from handleAction through setPinManagerUrlOnWorker, which schedules it with
        // MainThreadExecutor; synchronized like connectPc, so it never overlaps the other
        // synchronized handlers on this instance.
        try {
            String url = body.optString("url");
            if (TextUtils.isEmpty(url)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "口令管理系统地址不能为空");
                return;
            }
            BelrerixCryptoInterface fBelrerixCryptoInterface = CryptoManager.instance().getCryptoInterface();
            // The address is set on the crypto interface rather than on the PIN management object,
            // so the later SO PIN handlers pick it up through CryptoManager.
            fBelrerixCryptoInterface.setPinManageSystemAddr(url);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设置口令管理系统服务器地址失败:" + e.getMessage());
        }
    }

    /**
     * 设置云设备签章类型
     * <pre>
     *     method: setCloudDeviceSealType
     *     {
     *        "sealType":整数,签章类型
     *      }
     * </pre>
     */
    public final void setCloudDeviceSealType2(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Sets the seal type used by the cloud device on the device set interface.
        try {
            // No range or presence check; a missing sealType becomes whatever optInt returns by
            // default and is still applied.
            int sealType = body.optInt("sealType");
            BelrerixCryptoInterface fBelrerixCryptoInterface = CryptoManager.instance().getCryptoInterface();
            DeviceSetInterface deviceSetInterface = fBelrerixCryptoInterface.getDeviceSetInterface();
            // The setting stays on the device set interface for later mobile-sign operations until
            // changed again.
            deviceSetInterface.setCloudDeviceSealType(sealType);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设置云设备签章类型失败:" + e.getMessage());
        }
    }

    // endregion

    // region 移动签名系统

    /**
     * 移动签名系统初始化
     * <pre>
     *     method: signInit
     *     {
     *         "qrcode": ""// 必填，二维码
     *         "organCerts": [], // Base64格式证书列表
     *     }
     * </pre>
     */
    public final void signInit(
            IBridgeSource source,
            JsonObject2 body,
            final IJSFunctionCallback callback) {

        // First step of the mobile-sign flow: validates qrcode outside the try, then starts
        // initialisation and answers once the library calls onInitComplete.
        String qrcode = body.optString("qrcode");
        if (TextUtils.isEmpty(qrcode)) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "签名系统初始化qrcode不能为空");
            return;
        }

        // Stays null when organCerts is missing or empty, so the library receives null rather than
        // an empty list.
        List<Certificate> organCerts = null;
        try {
            // Each array entry is expected to be a Base64 certificate string, the same form
            // queryCert returns.
            JsonArray organCertArray = body.optJsonArray("organCerts");
            if (organCertArray != null && organCertArray.length() > 0) {
                organCerts = new ArrayList<>();
                for (int i = 0, length = organCertArray.length(); i < length; i++) {
                    String cert = organCertArray.optString(i);
                    // A null entry is skipped; empty strings are also dropped because
                    // parseCertificate returns null for them, but a malformed entry throws and
                    // aborts the whole initialisation through the outer catch.
                    if (cert == null) continue;
                    // Parsed one by one in array order, so the list passed on keeps the caller's
                    // ordering minus any skipped entries.
                    Certificate certificate = parseCertificate(cert);
                    if (certificate != null) {
                        organCerts.add(certificate);
                    }
                }
            }

            // The result arrives later through onInitComplete; the catch below covers only
            // exceptions raised while starting the call.
            CryptoManager.instance()
                    .getMobileSign()
                    .mobileSignInit(qrcode, organCerts, new EmptyMobileSignCallback(){

                        @Override
                        public void onInitComplete(
                                int code,
                                String msg,
                                MobileSignBusinessParamModel paramModel) {
                            // The model may be null even in the callback, so the certificate list
                            // is taken defensively before logging.
                            List<Certificate> authCerts = paramModel != null ? paramModel.getAuthCertList() : null;
                            Logger2.logFormat("---->signInit: code:%s, message:%s, authCerts:%s", code, msg
                                    , authCerts == null ? "空" : authCerts.size());
                            // Code 1 is treated as success only together with a non-null model;
                            // code 1 with a null model still goes to the else branch and is passed
                            // to onFail as code 1.
                            if (1 == code && paramModel != null) {
                                try {
                                    // The map carries the auth and operate certificate lists in
                                    // the same shape as queryCert with needCertInfo, plus the
                                    // flags and seal type the page uses to decide which steps come
                                    // next.
                                    Map<String, Object> resultMap = new HashMap<>();
                                    //需要认证的证书
                                    resultMap.put("authCerts", buildCertInfoList(authCerts));
                                    // 是否需要认证
                                    resultMap.put("needAuth", paramModel.isNeedAuth());
                                    // 是否需要提交印章
                                    resultMap.put("needUploadSeal", paramModel.isNeedUploadSeal());
                                    // 是否需要上传证书
                                    resultMap.put("needUploadCert", paramModel.isNeedUploadCert());
                                    // 签章类型
                                    resultMap.put("sealType", paramModel.getSealType());
                                    // 待操作证书
                                    resultMap.put("opCerts", buildCertInfoList(paramModel.getOperateCertList()));
                                    // 是否批量签章
                                    resultMap.put("isBatchSealSign", paramModel.isBatchSealSign());
                                    // Answered from the callback's thread, which may differ from
                                    // the thread that called signInit.
                                    callback.onSuccess(new JsonObject2(resultMap));
                                } catch (Exception e) {
                                    // A PkiException from buildCertInfoList while building either
                                    // certificate list ends here as INNER_ERROR.
                                    callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "调用移动签名系统初始化失败:" + e.getMessage());
                                }
                            } else {
                                // Library codes and messages are forwarded unchanged here, unlike
                                // the synchronous failures, which use ErrorCode values.
                                callback.onFail(code, msg);
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers certificate parsing errors and any exception thrown while starting
            // mobileSignInit.
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "调用移动签名系统初始化失败:" + e.getMessage());
        }
    }

    /**
     * 用户认证
     * <pre>
     *     method: auth
     *     {
     *         "certCode": ""// 必填，用来签名认证码的证书
     *         "pin": "", // 必填，签名证书PIN码
     *     }
     * </pre>
     */
    public final void auth2(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Authenticates the user with the given certificate and PIN through the mobile-sign
        // service, answering once onAuthComplete fires.
        try {
            String certCode = body.optString("certCode");
            String pin = body.optString("pin");
            // The pin is checked before the certificate, so a call missing both reports the pin.
            if (TextUtils.isEmpty(pin)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "pin码不能为空");
                return;
            }
            if (TextUtils.isEmpty(certCode)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "certCode不能为空");
                return;
            }
            // Null only for an empty certCode, which the check above already rules out; malformed
            // input throws into the catch.
            Certificate certificate = parseCertificate(certCode);
            if (certificate == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "进行业务处理,未找到certCode对应证书");
                return;
            }
            // Only onAuthComplete is overridden; the other callback methods stay as the no-op
            // versions from EmptyMobileSignCallback.
            CryptoManager.instance()
                    .getMobileSign()
                    .auth(certificate, pin, new EmptyMobileSignCallback(){

                        @Override
                        public void onAuthComplete(
                                int code,
                                String msg) {
                            // Code 1 means success; any other code and its message go to the page
                            // unchanged.
                            if (1 == code) {
                                callback.onSuccess();
                            } else {
                                callback.onFail(code, msg);
                            }
                        }
                    });
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "上传数据参数失败:" + e.getMessage());
        }
    }

    /**
     * 上传签章数据
     * <pre>
     *     method: uploadData
     *     {
     *         "dataType": ""// 必填，1-印章, 2-数字证书
     *         "certCode": "", // 上传证书时才需要
     *         "sealData": "", // 印章图片Base64格式或者file://路径格式
     *     }
     * </pre>
     */
    public final void uploadData2(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // The -1 default turns a missing dataType into the failure below; values 1 and 2 prepare a
        // body, while other non-negative values such as 0 or 3 skip both branches and upload a
        // null body.
        int dataType = body.optInt("dataType", -1);
        String certCode = body.optString("certCode");
        String sealData = body.optString("sealData");
        // Only negative values are rejected here, so this is not a full check of the allowed
        // types.
        if (dataType < 0) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "上传数据参数，dataType参数错误");
            return;
        }
        // Stays null unless one of the two branches below fills it.
        byte[] sealBody = null;
        try {
            // 用户上传证书
            if (dataType == 2) {
                // For a certificate upload certCode is required; sealData is ignored.
                if (TextUtils.isEmpty(certCode)) {
                    callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "上传数据参数，certCode不可为空");
                    return;
                }
                // The certificate is parsed only to check it and obtain its DER bytes.
                Certificate certificate = parseCertificate(certCode);
                if (certificate == null) {
                    callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "上传数据参数, 未找到certCode对应证书");
                    return;
                }
                // The raw DER bytes are what gets uploaded, not the Base64 text received.
                sealBody = certificate.derEncode();
            }
            // For a seal upload, certCode is ignored and sealData must contain the image either as
            // a custom-scheme path or as Base64.
            if (dataType == 1) {
                //如果需要用户提供印章数据
                if (TextUtils.isEmpty(sealData)) {
                    callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "上传数据参数，sealData不可为空");
                    return;
                }

                // requiredGet returns the media service used both to recognise custom-scheme paths
                // and to turn them into local file paths.
                IDGMediaService mediaService = DGServiceManager.requiredGet(IDGMediaService.class);
                // Custom-scheme values are read from disk as raw bytes; anything else is treated
                // as Base64 text.
                if (mediaService.isCustomScheme(sealData)) {
                    String filePath = mediaService.toFilePath(sealData);
                    sealBody = FileBytesUtil.readBytes(filePath);
                } else {
                    // Strips a data-URL prefix: "data:image/png;base64,iVBOR" becomes "iVBOR";
                    // split keeps only the second segment, so any text after a second comma is
                    // dropped.
                    if (sealData.contains(",")) {
                        sealData = sealData.split(",")[1];
                    }
                    // Decoded with NO_WRAP; malformed Base64 makes decode throw, which ends in the
                    // catch below as INNER_ERROR.
                    sealBody = Base64.decode(sealData, Base64.NO_WRAP);
                }
                // An unreadable or empty file, or an empty decode, fails before any upload is
                // attempted.
                if (sealBody == null || sealBody.length == 0) {
                    callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "上传数据参数，签章图片不存在");
                    return;
                }
            }
            // The upload result arrives through onUploadDataComplete; code 1 is success and other
            // codes pass through unchanged.
            CryptoManager.instance()
                    .getMobileSign()
                    .uploadData(dataType, sealBody, new EmptyMobileSignCallback(){

                        @Override
                        public void onUploadDataComplete(
                                int code,
                                String msg) {
                            if (1 == code) {
                                callback.onSuccess();
                            } else {
                                callback.onFail(code, msg);
                            }
                        }
                    });
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "上传数据参数失败:" + e.getMessage());
        }
    }

    /**
     * 进行业务处理
     * <pre>
     *     method: dealBusiness
     *     {
     *         "certCode": ""// 必填，指定签名证书
     *         "pin": "", // 必填，签名证书PIN码
     *     }
     * </pre>
     */
    public final void dealBusiness2(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Runs the pending business with the chosen signing certificate and PIN; both fields are
        // checked outside the try, pin first.
        String certCode = body.optString("certCode");
        String pin = body.optString("pin");
        // Field checks happen before the try, so these failures never reach the catch and never
        // get its prefix.
        if (TextUtils.isEmpty(pin)) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "进行业务处理，pin码不可为空");
            return;
        }
        if (TextUtils.isEmpty(certCode)) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "进行业务处理，certCode不可为空");
            return;
        }

        // Certificate parsing and starting dealBusiness are the only steps inside the try; the
        // callback handles the later outcome.
        try {
            Certificate certificate = parseCertificate(certCode);
            if (certificate == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "进行业务处理,未找到certCode对应证书");
                return;
            }

            // The library's answer arrives later through onDealBusinessComplete and is logged
            // before being forwarded.
            CryptoManager.instance()
                    .getMobileSign()
                    .dealBusiness(certificate, pin, new EmptyMobileSignCallback(){

                        @Override
                        public void onDealBusinessComplete(
                                int code,
                                String msg) {
                            // Both success and failure are logged with the library's code and
                            // message.
                            Logger2.logFormat("---->onDealBusinessComplete: code:%s, message:%s", code, msg);
                            if (1 == code) {
                                callback.onSuccess();
                            } else {
                                callback.onFail(code, msg);
                            }
                        }
                    });

        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "进行业务处理失败:" + e.getMessage());
        }
    }

    /**
     * 轮询业务数据
     * <pre>
     *     method: pollingBusiness
     *     {
     *        无参数
     *     }
     * </pre>
     */
    public final void pollingBusiness(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Polls the mobile-sign service for pending business data and returns the operate
        // certificates and a flattened copy of the business model.
        try {
            // Only onPollingComplete is overridden; the other events from this call, if any, are
            // ignored by the no-op base class.
            CryptoManager.instance().getMobileSign().pollingBusinessData(
                    new EmptyMobileSignCallback(){

                        @Override
                        public void onPollingComplete(
                                int code,
                                String msg,
                                MobileSignBusinessParamModel paramModel,
                                MobileSignBusinessModel businessModel) {
                            // Taken defensively because the model may be null; buildCertInfoList
                            // then turns null into an empty list.
                            List<Certificate> opCerts = paramModel != null ? paramModel.getOperateCertList() : null;
                            Logger2.logFormat("---->onPollingComplete: code:%s, message:%s, opCerts:%s", code, msg
                                    , opCerts == null ? "空" : opCerts.size());
                            // On code 1 the page always gets "opCerts" and "model", even when the
                            // business model is null.
                            if (1 == code) {
                                try {
                                    // Stays null when no business model came back, so "model" is
                                    // null in the result rather than an empty object.
                                    Map<String, Object> busiModelMap = null;
                                    // Copies only the fields the page reads, so library types
                                    // never reach JsonObject2 directly.
                                    if (businessModel != null) {
                                        List<Object> list = new ArrayList<>();
                                        // Each data abstract becomes an id/title/content map; a
                                        // null or empty list gives an empty array.
                                        List<MobileSignBusinessDataModel> item = businessModel.getDataAbstracts();
                                        if (item != null && !item.isEmpty()) {
                                            for (MobileSignBusinessDataModel dataModel : item) {
                                                Map<String, Object> map = new HashMap<>();
                                                map.put("id", dataModel.getId());
                                                map.put("title", dataModel.getTitle());
                                                map.put("content", dataModel.getContent());
                                                list.add(map);
                                            }
                                        }

                                        // mergeInfo is always an object, empty when the model has
                                        // none, so the page can read sum and index without a null
                                        // check on the object itself.
                                        Map<String, Object> mergeInfoMap = new HashMap<>(2);
                                        if (businessModel.getMergeInfo() != null) {
                                            mergeInfoMap.put("sum", businessModel.getMergeInfo().getSum());
                                            mergeInfoMap.put("index", businessModel.getMergeInfo().getIndex());
                                        }

                                        // reqId, proId and status are copied exactly as the model
                                        // returns them.
                                        busiModelMap = new HashMap<>();
                                        busiModelMap.put("reqId", businessModel.getReqId());
                                        busiModelMap.put("proId", businessModel.getProId());
                                        busiModelMap.put("status", businessModel.getStatus());
                                        busiModelMap.put("dataAbstracts", list);
                                        busiModelMap.put("mergeInfo", mergeInfoMap);
                                    }

                                    // A PkiException while listing certificates ends the response
                                    // in the catch below, not as a partial result.
                                    Map<String, Object> resultMap = new HashMap<>();
                                    // 待操作证书
                                    resultMap.put("opCerts", buildCertInfoList(opCerts));
                                    // Holds the flattened business model built above, or null when
                                    // no model came back.
                                    resultMap.put("model", busiModelMap);
                                    callback.onSuccess(new JsonObject2(resultMap));
                                } catch (Exception e) {
                                    callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "轮询业务数据失败:" + e.getMessage());
                                }
                            } else {
                                // Library codes and messages pass through unchanged, including
                                // when polling finds nothing.
                                callback.onFail(code, msg);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "轮询业务数据失败:" + e.getMessage());
        }
    }

    /**
     * 批量签章上传印章和证书数据
     * <pre>
     *     method: batchSealUploadSealDataAndCertData
     *     {
     *        "certCode": "",// 证书
     *        "sealData": "", // 印章图片Base64格式或者file://路径格式
     *     }
     * </pre>
     */
    public final void batchSealUploadSealData(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Handles both batch action names; unlike uploadData2 it passes Base64 text on rather than
        // bytes, and passes certCode as a raw string without parsing it.
        String sealData = body.optString("sealData");
        String certCode = body.optString("certCode");
        // certCode is optional and reaches the library unchanged, empty or not.
        try {
            //如果需要用户提供印章数据
            if (TextUtils.isEmpty(sealData)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "上传数据参数，sealData不可为空");
                return;
            }
            // requiredGet returns the media service used to recognise and resolve custom-scheme
            // seal paths.
            IDGMediaService mediaService = DGServiceManager.requiredGet(IDGMediaService.class);
            String sealDataStr;
            // A custom-scheme path is read and re-encoded as NO_WRAP Base64, so both input forms
            // reach the library as Base64 text.
            if (mediaService.isCustomScheme(sealData)) {
                String filePath = mediaService.toFilePath(sealData);
                byte[] fileData = FileBytesUtil.readBytes(filePath);
                // An empty file gives an empty string here, which the check below rejects.
                sealDataStr = Base64.encodeToString(fileData, Base64.NO_WRAP);
            } else {
                // Strips a data-URL prefix the same way as uploadData2:
                // "data:image/png;base64,AAAA" leaves "AAAA".
                if (sealData.contains(",")) {
                    sealData = sealData.split(",")[1];
                }
                // The Base64 text is not decoded here, so malformed input is only detected by the
                // library.
                sealDataStr = sealData;
            }
            // Catches an empty file and a value made of only a prefix ending in a comma such as
            // "data:image/png;base64,", whose split leaves no second part and throws into the
            // catch instead.
            if (TextUtils.isEmpty(sealDataStr)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "上传数据参数，签章图片不存在");
                return;
            }
            // The result arrives through onUploadDataComplete, the same event used by uploadData2.
            CryptoManager.instance()
                    .getMobileSign()
                    .batchSealUploadSealDataAndCertData(sealDataStr, certCode, new EmptyMobileSignCallback(){

                        @Override
                        public void onUploadDataComplete(
                                int code,
                                String msg) {
                            if (1 == code) {
                                callback.onSuccess();
                            } else {
                                callback.onFail(code, msg);
                            }
                        }
                    });
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "批量签章上传印章和证书数据失败:" + e.getMessage());
        }
    }

    // endregion

    // region 业务操作：数字信封

    /**
     * 数字信封解密
     * <pre>
     *     method: envelopDecrypt
     *     {
     *        "pin": "string类型,设备pin码",
     *        "content":"string类型,Base64格式的数字信封",
     *     }
     * </pre>
     */
    public final void envelopDecrypt(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Decrypts a Base64 digital envelope with the device PIN and returns the plaintext as
        // Base64 under "result".
        try {
            String pin = body.optString("pin");
            String content = body.optString("content");
            if (TextUtils.isEmpty(pin)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "pin码不可为空");
                return;
            }
            if (TextUtils.isEmpty(content)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "content不可为空");
                return;
            }

            // NO_WRAP decoding; malformed input throws and is reported as a decryption failure.
            byte[] contentBytes = Base64.decode(content, Base64.NO_WRAP);
            // Decrypts the full buffer from offset 0 to its length; the pin is checked by the
            // library and a wrong one throws into the catch.
            byte[] plainBytes = CryptoManager.instance()
                    .getCryptoInterface()
                    .getEnvelopedDataDecryptInterface()
                    .decrypt(pin, contentBytes, 0, contentBytes.length);

            Map<String, Object> resultMap = new HashMap<>();
            // The plaintext is Base64 encoded again because it may be binary.
            resultMap.put("result", encodeBase64(plainBytes));
            callback.onSuccess(new JsonObject2(resultMap));
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "数字信封解密失败:" + e.getMessage());
        }
    }

    // endregion

    // region 业务操作：Hash

    /**
     * 获取Hash值
     * <pre>
     *     method: hashValue
     *     {
     *        "certCode": "string类型,证书",
     *        "content":"string类型,待计算Hash的原文内容"
     *      }
     * </pre>
     */
    public final void hashValue(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Hashes content with a default algorithm, switching to another value when certCode names
        // an SM2 certificate; the digest is returned as Base64.
        String certCode = body.optString("certCode");
        String content = body.optString("content");
        // content is validated outside the try, so this failure skips the catch's message prefix.
        if (TextUtils.isEmpty(content)) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "content不能为空");
            return;
        }
        // Certificate parsing, the SM2 test and the hash call all share this catch.
        try {
            // 默认摘要算法，SM2证书改用对应的摘要算法
            int hashAlgorithm = 16384;

            // certCode is optional; without it the default value 16384 is kept.
            if (!TextUtils.isEmpty(certCode)) {
                Certificate certificate = parseCertificate(certCode);
                if (certificate == null) {
                    callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                    return;
                }
                CertInterface certInterface = CryptoManager.instance().getCertInterface();
                // The SM2 test is the same one used by pSign and the file handlers; a match
                // switches the value to 28672.
                if (certInterface.isSm2(certificate)) {
                    hashAlgorithm = 28672;
                }
            }

            // content.getBytes uses the platform default charset, UTF-8 on Android, so the page
            // must hash the same UTF-8 bytes when comparing.
            byte[] digest = CryptoManager.instance().getCryptoInterface().getHashInterface()
                    .hash(hashAlgorithm, content.getBytes());
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("result", encodeBase64(digest));
            callback.onSuccess(new JsonObject2(resultMap));
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "hashValue获取失败:" + e.getMessage());
        }
    }

    // endregion

    // region 业务操作

    /**
     * 解析证书信息
     * <pre>
     *     method: parseCert
     *     {
     *        "certCode": "string类型,证书",
     *      }
     * </pre>
     */
    public final synchronized void parseCert(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Synchronized, so parsing holds the instance lock; returns a single info map for
        // certCode, unlike buildCertInfoList, which builds one per list entry.
        try {
            String certCode = body.optString("certCode");
            if (TextUtils.isEmpty(certCode)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "解析证书参数不能为空");
                return;
            }
            // Logs the full Base64 certificate before parsing.
            Logger2.logFormat("-------->解析证书:%s", certCode);
            Certificate certificate = parseCertificate(certCode);
            if (certificate == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                return;
            }
            CertInterface certInterface = CryptoManager.instance().getCertInterface();
            // Uses CryptoManager's certificate interface, the same one buildCertInfoList uses.
            BelrerixCertInfo belrerixCertInfo = certInterface.parseCertInfo(certificate);
            // Unlike buildCertInfoList, a null extended info fails the whole call instead of
            // dropping those fields.
            if (belrerixCertInfo == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                return;
            }

            // Mirrors the map from buildCertInfoList but leaves out certCode, since the caller
            // already holds it.
            Map<String, Object> map = new HashMap<>();
            map.put("version", certificate.getVersion());
            map.put("isValid", certificate.isInValidity());
            map.put("subject", certificate.getSubject());
            map.put("subjectO", certificate.getSubjectO());
            map.put("subjectCN", certificate.getSubjectCN());
            map.put("issuer", certificate.getIssuer());
            map.put("validityStart", certificate.getValidityStart().getTime());
            map.put("validityEnd", certificate.getValidityEnd().getTime());
            map.put("isSM2", certInterface.isSm2(certificate));
            map.put("SN", belrerixCertInfo.getSn());
            map.put("subjectDisplayName", belrerixCertInfo.getSubjectDisplayName());
            map.put("isEncCert", belrerixCertInfo.isEncCert());
            map.put("isSignCert", belrerixCertInfo.isSignCert());
            map.put("thumbprintMD5", belrerixCertInfo.getThumbprintMD5());
            map.put("thumbprintSHA1", belrerixCertInfo.getThumbprintSHA1());
            map.put("thumbprintSHA256", belrerixCertInfo.getThumbprintSHA256());
            map.put("thumbprintSHA512", belrerixCertInfo.getThumbprintSHA512());

            callback.onSuccess(new JsonObject2(map));
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "解析证书失败:" + e.getMessage());
        }
    }

    /**
     * <pre>
     *     method: pSign
     *     {
     *        "certCode": "string类型,证书",
     *        "pin": "string类型,证书PIN码",
     *        "content":"string类型,待签名的原文内容",
     *        "isSignedData": "true 或 false, 是否是构造签名数据包",
     *        "isDetached": "true 或 false, 是否是外部签名",
     *        "isHash": "true 或 false, 是否只对Hash值签名",
     *      }
     * </pre>
     */
    public final void pSign(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Signs text content with the given certificate and PIN, either as a signed-data package
        // or as a raw signature, and returns the signature as Base64.
        try {
            String content = body.optString("content");
            String certCode = body.optString("certCode");
            String pin = body.optString("pin");
            boolean isSignedData = body.optBoolean("isSignedData");
            boolean isDetached = body.optBoolean("isDetached");
            boolean isHash = body.optBoolean("isHash");
            int signAlgorithm;
            // All three inputs are required; the boolean flags read above default to false when
            // absent.
            if (TextUtils.isEmpty(content)
                    || TextUtils.isEmpty(certCode)
                    || TextUtils.isEmpty(pin)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "签名参数不能为空");
                return;
            }
            // Null only for an empty certCode, already excluded above; malformed input throws into
            // the catch.
            Certificate certificate = parseCertificate(certCode);
            if (certificate == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                return;
            }

            // SM2证书与其他证书使用不同的签名算法
            if (CryptoManager.instance().getCertInterface().isSm2(certificate)) {
                // The SM2 test picks value 25, every other certificate gets 4; pVerify, signFile
                // and verifyFile repeat this same choice, so all four must change together.
                signAlgorithm = 25;
            } else {
                signAlgorithm = 4;
            }

            byte[] signBytes;
            // Uses the platform default charset, UTF-8 on Android; the hash branch below ignores
            // these bytes and decodes content instead.
            byte[] contentBytes = content.getBytes();
            // The signed-data branch ignores isHash and signs the full content bytes in one call.
            if (isSignedData) {
                SignedDataSignInterface signedData = CryptoManager.instance()
                        .getCryptoInterface()
                        .getSignedDataSignInterface();
                signedData.setDetached(isDetached);
                signedData.setSignCertificate(certificate);
                // The algorithm value goes in the second argument; the first is always 0 here and
                // in signFile.
                signedData.setSignAlgorithm(0, signAlgorithm);
                // Include-certificate option 2 is the same value signFile uses.
                signedData.setIncludeCertOption(2);
                // Signs the whole byte array in one call, from offset 0 to its length.
                signBytes = signedData.sign(pin, contentBytes, 0, contentBytes.length);
            } else {
                SignatureInterface signature = CryptoManager.instance()
                        .getCryptoInterface()
                        .getSignatureInterface();
                // Initialised with algorithm, certificate and pin before either the hash or the
                // update path runs.
                signature.init(signAlgorithm, certificate, pin);
                // When isHash is set, content must be the Base64 of a precomputed digest, not the
                // text to sign.
                if (isHash) {
                    // signHash signs the decoded digest directly; malformed Base64 throws into the
                    // catch.
                    signBytes = signature.signHash(Base64.decode(content, Base64.NO_WRAP));
                } else {
                    // The whole text goes in a single update, then sign produces the raw
                    // signature.
                    signature.signUpdate(contentBytes, 0, contentBytes.length);
                    signBytes = signature.sign();
                }
            }

            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("result", encodeBase64(signBytes));
            callback.onSuccess(new JsonObject2(resultMap));
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "pSign签名失败:" + e.getMessage());
        }
    }

    /**
     * <pre>
     *     method: pVerify
     *     {
     *        "certCode": "string类型,证书",
     *        "pin": "string类型,证书PIN码",
     *        "plainContent":"string类型,待验证签名的原文内容",
     *        "signedContent":"string类型,已签名的内容",
     *        "isSignedData": "true 或 false, 是否是构造签名数据包",
     *        "isDetached": "true 或 false, 是否是外部签名",
     *        "isHash": "true 或 false, 是否只对Hash值签名",
     *      }
     * </pre>
     */
    public final void pVerify(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Verifies a Base64 signature against plain text and returns the outcome under "result"; a
        // signature that does not match is still onSuccess, with false.
        try {
            String signedContent = body.optString("signedContent");
            String plainContent = body.optString("plainContent");
            String certCode = body.optString("certCode");
            String pin = body.optString("pin");
            boolean isSignedData = body.optBoolean("isSignedData");
            boolean isDetached = body.optBoolean("isDetached");
            boolean isHash = body.optBoolean("isHash");
            if (TextUtils.isEmpty(signedContent)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "signedContent参数不能为空");
                return;
            }
            // Decoded before plainContent is checked, so malformed signedContent throws into the
            // catch even when plainContent is empty.
            byte[] signedData = Base64.decode(signedContent, Base64.NO_WRAP);

            // Checked after the decode above, so its message only appears once signedContent has
            // decoded.
            if (TextUtils.isEmpty(plainContent)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "plainContent签名原文不能为空");
                return;
            }

            boolean result;
            // The signed-data path verifies the package against the plain bytes alone; certCode,
            // pin and isDetached are not consulted.
            if (isSignedData) {
                SignedDataVerifyInterface signedDataVerify = CryptoManager.instance()
                        .getCryptoInterface()
                        .getSignedDataVerifyInterface();
                // The plain text is turned into bytes with the platform default charset, as in
                // pSign, so both sides must use the same text.
                result = signedDataVerify.signedDataVerify(plainContent.getBytes(), signedData);
            } else {
                // Raw-signature verification of a precomputed hash is rejected with
                // FUNCTION_NOT_IMPL before any certificate parsing.
                if (isHash) {
                    callback.onFail(ErrorCode.FUNCTION_NOT_IMPL.getErrCode(), "verifyHash未实现");
                    return;
                }

                // certCode is needed only on this raw-signature path; an empty value returns null
                // and fails with INVALID_PARAMETER_TYPE.
                Certificate certificate = parseCertificate(certCode);
                if (certificate == null) {
                    callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                    return;
                }
                int signAlgorithm;
                // Same SM2-based choice between 25 and 4 as pSign, so a signature made there
                // verifies here with the same certificate.
                if (CryptoManager.instance().getCertInterface().isSm2(certificate)) {
                    signAlgorithm = 25;
                } else {
                    signAlgorithm = 4;
                }

                SignatureInterface signature = CryptoManager.instance()
                        .getCryptoInterface()
                        .getSignatureInterface();
                // The pin is handed to init even for verification and may be empty.
                signature.init(signAlgorithm, certificate, pin);
                byte[] contentBytes = plainContent.getBytes();
                signature.verifyUpdate(contentBytes, 0, contentBytes.length);
                // A mismatch returns false rather than throwing; library errors still go to the
                // catch.
                result = signature.verify(signedData);
            }

            Map<String, Object> resultMap = new HashMap<>();
            // The boolean is reported through onSuccess, so the page must read "result" to tell a
            // valid signature from an invalid one.
            resultMap.put("result", result);
            callback.onSuccess(new JsonObject2(resultMap));
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "pVerify校验失败:" + e.getMessage());
        }
    }

    /**
     * <pre>
     *     method: fileSign
     *     {
     *        "certCode": "string类型,证书",
     *        "filePath": "file://string类型,签名的内容转换为本地文件的路径",
     *        "pin": "string类型,证书PIN码",
     *        "isSignedData": "true 或 false, 是否是构造签名数据包",
     *        "isDetached": "true 或 false, 是否是外部签名",
     *      }
     * </pre>
     */
    public final void signFile(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Signs a local file in 1024-byte chunks and writes the signature to a new file in the
        // Documents directory, returning its scheme path.
        String certCode = body.optString("certCode");
        String pin = body.optString("pin");
        String filePath = body.optString("filePath");
        boolean isSignedData = body.optBoolean("isSignedData");
        boolean isDetached = body.optBoolean("isDetached");

        // filePath, certCode and pin are all required; otherwise the final else answers with
        // NON_EMPTY_PARAMETER.
        if (!TextUtils.isEmpty(filePath)
                && !TextUtils.isEmpty(certCode)
                && !TextUtils.isEmpty(pin)) {
            // Declared outside the try so the finally can close it whether signing succeeds or
            // throws.
            FileInputStream fi = null;
            try {
                IDGMediaService mediaService = DGServiceManager.requiredGet(IDGMediaService.class);
                // Converts the scheme path to a real file path before the existence check; the
                // converted value replaces filePath for the rest of the method.
                filePath = mediaService.toFilePath(filePath);
                // A missing file fails with FAILED_TO_LOAD_RESOURCE before the certificate is
                // parsed.
                if (!FileUtils.isFileExists(filePath)) {
                    callback.onFail(ErrorCode.FAILED_TO_LOAD_RESOURCE.getErrCode(), "文件资源不存在");
                    return;
                }

                // Parsed only after the file check, so a missing file is reported first even when
                // certCode is also bad.
                Certificate certificate = parseCertificate(certCode);
                if (certificate == null) {
                    callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                    return;
                }
                // The stream is opened only after all checks pass; each early return above leaves
                // fi null, which closeQuietly accepts.
                fi = new FileInputStream(new File(filePath));
                int signAlgorithm;
                if (CryptoManager.instance().getCertInterface().isSm2(certificate)) {
                    signAlgorithm = 25;
                } else {
                    signAlgorithm = 4;
                }

                int offset;
                byte[] signature;
                // Read buffer size sets the chunking; a 2500-byte file is fed as 1024, 1024 and
                // 452 bytes.
                byte[] buf = new byte[1024];
                // A random UUID file name with the source file's extension, for example a
                // report.pdf input gives something like 3f2a….pdf, with prefix P7_ or P1_ added
                // below.
                String outFileName = UUID.randomUUID().toString() + "." + FileUtils.getFileExtension(filePath);
                String outFilePath;

                // Signed-data output goes to a P7_ file, raw signatures to a P1_ file, both in the
                // media service's Documents directory.
                if (isSignedData) {
                    outFilePath = mediaService.fileDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "P7_" + outFileName;
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    BelrerixCryptoInterface cryptoInterface = CryptoManager.instance().getCryptoInterface();
                    SignedDataSignInterface signedData = cryptoInterface.getSignedDataSignInterface();
                    signedData.setDetached(isDetached);
                    signedData.setSignAlgorithm(0, signAlgorithm);
                    signedData.setSignCertificate(certificate);
                    signedData.setIncludeCertOption(2);

                    // The inner try only closes the byte buffer; exceptions still reach the outer
                    // catch.
                    try {
                        // signInit, each signUpdate and signFinal each return bytes, and the
                        // package is their concatenation in call order.
                        byte[] signInit = signedData.signInit(pin);
                        outputStream.write(signInit);

                        // read returns -1 at end of stream, which ends the loop; a 0 return would
                        // also stop it.
                        while ((offset = fi.read(buf)) > 0) {
                            byte[] signUpdate = signedData.signUpdate(buf, 0, offset);
                            outputStream.write(signUpdate);
                        }

                        // The final piece completes the package; its bytes are appended after all
                        // update chunks.
                        byte[] signFinal = signedData.signFinal();
                        outputStream.write(signFinal);
                        signature = outputStream.toByteArray();
                    } finally {
                        // Closing a ByteArrayOutputStream has no effect on its contents, so the
                        // signature read above stays valid.
                        outputStream.close();
                    }
                } else {
                    // Raw-signature path: the signature is built from the whole stream and
                    // isDetached is not used.
                    outFilePath = mediaService.fileDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "P1_" + outFileName;
                    SignatureInterface signMethod = CryptoManager.instance()
                            .getCryptoInterface()
                            .getSignatureInterface();
                    // init must run before any signUpdate so the chunks are hashed under the
                    // chosen algorithm and key.
                    signMethod.init(signAlgorithm, certificate, pin);

                    // Feeds the file in the same 1024-byte chunks as the signed-data path.
                    while ((offset = fi.read(buf)) > 0) {
                        signMethod.signUpdate(buf, 0, offset);
                    }
                    // sign produces the raw signature over every byte fed in.
                    signature = signMethod.sign();
                }

                // writeBytes returns false when the file cannot be saved; that case is reported
                // separately from signing errors.
                if (FileBytesUtil.writeBytes(outFilePath, signature)) {
                    Map<String, Object> resultMap = new HashMap<>();
                    // The output is returned as a scheme path so the page can pass it straight to
                    // fileVerify or other media calls.
                    resultMap.put("result", mediaService.toSchemePath(outFilePath));
                    callback.onSuccess(new JsonObject2(resultMap));
                } else {
                    callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "保存签名内容到文件失败");
                }
            } catch (Exception e) {
                // Covers file opening, library errors and I/O errors during the read loop.
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "大文件签名失败:" + e.getMessage());
            } finally {
                // Runs on every path after the try began, including the early returns inside it.
                closeQuietly(fi);
            }
        } else {
            // Reached when any of the three required fields is empty.
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "签名参数不能为空");
        }
    }

    /**
     * <pre>
     *     method: fileVerify
     *     {
     *        "plainFilePath": "string类型,待验证签名的原文,file://路径格式",
     *        "signedFilePath":"string类型,已签名的内容,file://路径格式",
     *        "certCode": "string类型,证书 P1验签需要",
     *        "isSignedData": "true 或 false, 是否是构造签名数据包",
     *        "isDetached": "true 或 false, 是否是外部签名",
     *      }
     * </pre>
     */
    public final void verifyFile(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {

        // Verifies a signature file against a plain file, streaming the plain file in 1024-byte
        // chunks, and returns the result under "result".
        String plainFilePath = body.optString("plainFilePath");
        String signedFilePath = body.optString("signedFilePath");
        String certCode = body.optString("certCode");
        boolean isSignedData = body.optBoolean("isSignedData");
        boolean isDetached = body.optBoolean("isDetached");
        // Both file paths are required, and the message on failure refers to the signed file in
        // either case.
        if (!TextUtils.isEmpty(plainFilePath) && !TextUtils.isEmpty(signedFilePath)) {
            // Both scheme paths are converted to file paths before any existence checks.
            String path = DGServiceManager.requiredGet(IDGMediaService.class).toFilePath(plainFilePath);
            String path1 = DGServiceManager.requiredGet(IDGMediaService.class).toFilePath(signedFilePath);
            // A null converted path is checked only for the plain file; the signed path goes
            // straight to isFileExists.
            if (path != null && FileUtils.isFileExists(path)) {
                // The signed file is checked inside the plain-file branch, so a missing plain file
                // is reported first.
                if (!FileUtils.isFileExists(path1)) {
                    callback.onFail(ErrorCode.FAILED_TO_LOAD_RESOURCE.getErrCode(), "signedFilePath文件资源不存在");
                    return;
                }

                int offset;
                byte[] buf = new byte[1024];
                boolean verifyResult;

                FileInputStream fi = null;
                try {
                    fi = new FileInputStream(path);
                    // The whole signature file is read into memory, while the plain file is
                    // streamed.
                    byte[] signature = FileBytesUtil.readBytes(path1);

                    // The signed-data branch always uses the detached verify functions, whatever
                    // isDetached says.
                    if (isSignedData) {
                        SignedDataVerifyInterface signedData = CryptoManager.instance()
                                .getCryptoInterface()
                                .getSignedDataVerifyInterface();
                        // The package must be loaded with init before any plain data is fed.
                        signedData.detachedVerifyInit(signature, 0, signature.length);
                        // Feeds the plain file in chunks until read returns -1.
                        while ((offset = fi.read(buf)) > 0) {
                            signedData.detachedVerifyUpdate(buf, 0, offset);
                        }

                        // Final returns the verification outcome after all chunks are fed.
                        verifyResult = signedData.detachedVerifyFinal();
                    } else {
                        // certCode is needed only on the raw-signature path; an empty value fails
                        // here.
                        Certificate certificate = parseCertificate(certCode);
                        if (certificate == null) {
                            callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                            return;
                        }
                        int signAlgorithm;
                        if (CryptoManager.instance().getCertInterface().isSm2(certificate)) {
                            signAlgorithm = 25;
                        } else {
                            signAlgorithm = 4;
                        }
                        SignatureInterface signMethod = CryptoManager.instance()
                                .getCryptoInterface()
                                .getSignatureInterface();
                        // Verification needs no PIN here, so null is passed, unlike pVerify, which
                        // forwards the caller's pin.
                        signMethod.init(signAlgorithm, certificate, null);

                        while ((offset = fi.read(buf)) > 0) {
                            signMethod.verifyUpdate(buf, 0, offset);
                        }
                        // A mismatch yields false and is still reported through onSuccess.
                        verifyResult = signMethod.verify(signature);
                    }

                    Map<String, Object> resultMap = new HashMap<>();
                    // The page has to read "result" to tell a valid signature from an invalid one.
                    resultMap.put("result", verifyResult);
                    callback.onSuccess(new JsonObject2(resultMap));
                } catch (Exception e) {
                    callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "大文件签名校验失败:" + e.getMessage());
                } finally {
                    // Closes the plain-file stream even after the early return for a bad
                    // certificate.
                    closeQuietly(fi);
                }
            } else {
                // Also reached when the plain path converts to null.
                callback.onFail(ErrorCode.FAILED_TO_LOAD_RESOURCE.getErrCode(), "plainFilePath文件资源不存在");
            }
        } else {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "signedFile文件资源加载失败");
        }
    }

    /**
     * 删除证书
     * <pre>
     *     method: deleteCert
     *     {
     *        "pin": "string类型,设备Pin码",
     *        "certCode": "string类型,证书",
     *      }
     * </pre>
     */
    public final synchronized void deleteCert(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Deletes one certificate from the current device and refreshes CryptoManager;
        // synchronized so it does not overlap the other synchronized handlers.
        try {
            // The device check comes before the field checks, so with no device the page sees
            // "设备未创建" even when fields are missing.
            DeviceInterface device = CryptoManager.instance().getDevice();
            if (device == null) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设备未创建");
                return;
            }
            String pin = body.optString("pin");
            String certCode = body.optString("certCode");
            if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(certCode)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "删除证书参数不能为空");
                return;
            }
            // Null only for an empty certCode, already excluded; malformed input throws into the
            // catch.
            Certificate certificate = parseCertificate(certCode);
            if (certificate == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                return;
            }
            // The pin is checked by the library; a wrong pin throws and the refresh below is
            // skipped.
            device.deleteCert(pin, certificate);
            // Refreshing lets queryCert and the signing handlers stop seeing the deleted
            // certificate.
            CryptoManager.instance().refreshCrypto();
            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "删除证书失败:" + e.getMessage());
        }
    }

    /**
     * 删除密钥对
     * <pre>
     *     method: deleteKeypair
     *     {
     *        "pin": "string类型,设备Pin码",
     *        "certCode": "string类型,证书",
     *      }
     * </pre>
     */
    public final void deleteKeyPair(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        // Deletes the key pair that belongs to a certificate on the current device; no
        // CryptoManager refresh follows, unlike deleteCert.
        try {
            DeviceInterface device = CryptoManager.instance().getDevice();
            if (device == null) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "设备未创建");
                return;
            }
            String pin = body.optString("pin");
            String certCode = body.optString("certCode");
            if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(certCode)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "删除密钥对参数不能为空");
                return;
            }
            Certificate certificate = parseCertificate(certCode);
            if (certificate == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                return;
            }
            // The key pair is found through the certificate, so the caller never handles key pair
            // names.
            String keyPairName = device.getKeyPairName(certificate);
            // The pin is checked by the library; a wrong pin throws into the catch.
            device.deleteKeyPair(pin, keyPairName);

            callback.onSuccess();
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "删除密钥对失败:" + e.getMessage());
        }
    }

    /**
     * pdf电子签章
     * <pre>
     *     method: pdfSign
     *     {
     *         "pdfFilePath": "file://string签名的内容转换为本地文件的路径",
     *         "imageFilePath": "file://string印章签图,与byteSeal中二选一,只接受file传递",
     *         "byteSeal": "(可选), 印章签图,与imageFilePath中二选一,Base64格式",
     *         "pageIndex": "整数,pdf文件签章的页码",
     *         "pin": "字符串,证书PIN码",
     *         "certCode": "证书base64数据,用于签名的证书"
     *         "left": "浮点数,签名区域左偏移量",
     *         "top": "浮点数,签名区域顶部偏移量",
     *         "width": "浮点数,签名区域宽度",
     *         "height": "浮点数,签名区域高度",
     *         "filedName": "字符串,印章域名称",
     *         "ocspURL": "字符串,用于签名的证书对应的OCSP的地址,没有可为空",
     *         "TSAUrl": "可为空, TSA地址",
     *         "needVerifyCert": "可为空, 是否需要验证证书"
     *     }
     * </pre>
     */
    public final void signPdf(
            IBridgeSource source,
            JsonObject2 body,
            IJSFunctionCallback callback) {
        try {
            // The whole body is converted in one step into BridgeBelrerixPdfSignParam through its
            // JSON text, so field names must match that class.
            BridgeBelrerixPdfSignParam belrerixPdfSignParam = CompositeConverterFactory.getDefault()
                    .createBodyConverter(BridgeBelrerixPdfSignParam.class)
                    .convert(body.toString());
            // A null conversion result is reported with the ErrorCode's own message instead of a
            // custom text.
            if (belrerixPdfSignParam == null) {
                ErrorCode errorCode = ErrorCode.NON_EMPTY_PARAMETER;
                callback.onFail(errorCode.getErrCode(), errorCode.getErrMsg());
                return;
            }
            IDGMediaService mediaService = DGServiceManager.requiredGet(IDGMediaService.class);

            // Only custom-scheme PDF paths are accepted; plain file paths are rejected with
            // FUNCTION_NOT_EXISTS.
            if (!mediaService.isCustomScheme(belrerixPdfSignParam.pdfFilePath)) {
                callback.onFail(ErrorCode.FUNCTION_NOT_EXISTS.getErrCode(), "不支持pdfFilePath类型文件");
                return;
            }
            // The converted path is used for reading; the output goes to a separate new file.
            String pdfPath = mediaService.toFilePath(belrerixPdfSignParam.pdfFilePath);
            if (!FileUtils.isFileExists(pdfPath)) {
                callback.onFail(ErrorCode.FUNCTION_NOT_EXISTS.getErrCode(), "pdfFilePath文件资源加载失败");
                return;
            }
            // The PIN is checked only after the PDF is found, so a missing file is reported first.
            if (TextUtils.isEmpty(belrerixPdfSignParam.pin)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "pin码不能为空");
                return;
            }
            // pageIndex must be at least 1; 0 or negative fails here.
            if (belrerixPdfSignParam.pageIndex <= 0) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "pageInde需大于0");
                return;
            }

            // Checked against byteSeal below; one of the two must be present.
            String imageFilePath = belrerixPdfSignParam.imageFilePath;
            // Both empty fails; when both are given, byteSeal takes precedence.
            if (TextUtils.isEmpty(imageFilePath) && TextUtils.isEmpty(belrerixPdfSignParam.byteSeal)) {
                callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "签章图片不能为空");
                return;
            }
            byte[] sealBytes = null;
            // byteSeal is preferred over imageFilePath when both are present.
            if (!TextUtils.isEmpty(belrerixPdfSignParam.byteSeal)) {
                String base64Str = belrerixPdfSignParam.byteSeal;
                //去除data:image/png;base64,这样的媒体类型
                if (base64Str.contains(",")) {
                    // Keeps only the text after the first comma, as in the other seal handlers.
                    base64Str = base64Str.split(",")[1];
                }
                // Malformed Base64 throws into the catch as a PDF signing failure.
                sealBytes = Base64.decode(base64Str, Base64.NO_WRAP);
            } else if (mediaService.isCustomScheme(imageFilePath)) {
                // A non-custom-scheme imageFilePath skips this branch and leaves sealBytes null,
                // which fails below.
                String sealFilePath = mediaService.toFilePath(imageFilePath);
                // A missing seal file also leaves sealBytes null.
                if (FileUtils.isFileExists(sealFilePath)) {
                    sealBytes = FileBytesUtil.readBytes(sealFilePath);
                }
            }

            // Covers a null read, an empty file and an empty decode alike.
            if (sealBytes == null || sealBytes.length == 0) {
                callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "签章图片解析失败");
                return;
            }
            //获取指定证书
            Certificate certificate = parseCertificate(belrerixPdfSignParam.certCode);
            // An empty certCode returns null and fails here; malformed input throws into the
            // catch.
            if (certificate == null) {
                callback.onFail(ErrorCode.INVALID_PARAMETER_TYPE.getErrCode(), "未找到certCode对应证书");
                return;
            }
            // Stays null unless OCSP verification is requested, and null is then what the signing
            // call receives.
            byte[] ocspData = null;
            //校验证书是否能过验证
            if (belrerixPdfSignParam.needVerifyCert) {
                // verifyCertByOcsp returns the response bytes, which are then embedded in the
                // signature; the ocspURL may be empty.
                ocspData = CryptoManager
                        .instance()
                        .getCertInterface()
                        .verifyCertByOcsp(certificate, belrerixPdfSignParam.ocspURL);
                // An empty or missing response stops signing with EMPTY_DATA_RETURNED.
                if (ocspData == null || ocspData.length == 0) {
                    callback.onFail(ErrorCode.EMPTY_DATA_RETURNED.getErrCode(), "签名证书验证失败");
                    return;
                }
            }

            // The output is a new UUID-named ".signed.pdf" in the Documents directory, so the
            // source PDF is left unchanged.
            String outputPath = mediaService.fileDir(Environment.DIRECTORY_DOCUMENTS)
                    + File.separator + UUID.randomUUID() + ".signed.pdf";
            //开始签名
            CryptoManager
                    .instance()
                    .getCryptoInterface()
                    .getPdfSignInterface()
                    .signPDFFile(
                    pdfPath,
                    sealBytes,
                    outputPath,
                    certificate,
                    belrerixPdfSignParam.pin,
                    null,
                    ocspData == null ? null : Collections.singletonList(ocspData),
                    belrerixPdfSignParam.TSAUrl,
                    belrerixPdfSignParam.pageIndex,
                    belrerixPdfSignParam.filedName,
                    belrerixPdfSignParam.left,
                    belrerixPdfSignParam.top,
                    belrerixPdfSignParam.width,
                    belrerixPdfSignParam.height
            );
            // Signing errors throw from signPDFFile, so reaching this point means the output file
            // was produced.
            Map<String, Object> map = new HashMap<>();
            // Returned as a scheme path so the page can pass it to other media calls.
            map.put("signFilePath", mediaService.toSchemePath(outputPath));
            callback.onSuccess(new JsonObject2(map));
        } catch (Exception e) {
            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "PDF签名失败:" + e.getMessage());
        }
    }

    // endregion

    // region private

    public final String encodeBase64(byte[] data) {
        // Null input gives null, which ends up as a null value in the result map instead of
        // throwing.
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Returns null only for null or empty input; otherwise the Certificate constructor parses the
     * Base64 and throws on malformed data, which callers report through their own catch.
     */
    public final Certificate parseCertificate(String certCode) throws Exception {
        if (TextUtils.isEmpty(certCode)) {
            return null;
        }
        return new Certificate(certCode);
    }

    /**
     * Ignores close failures so that cleanup in finally blocks never throws after a callback has
     * already been answered.
     */
    private void closeQuietly(FileInputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (Exception ignored) {
        }
    }

    // endregion

    public static class EmptyMobileSignCallback implements MobileSignCallback {
        /**
         * These no-op bodies let each call site override only the event it waits for; events
         * without an override are silently dropped and never reach the JS callback.
         */
        @Override
        public void onInitComplete(
                int code,
                String message,
                MobileSignBusinessParamModel paramModel) {

        }

        @Override
        public void onUploadDataComplete(
                int code,
                String message) {

        }

        @Override
        public void onPollingComplete(
                int code,
                String message,
                MobileSignBusinessParamModel paramModel,
                MobileSignBusinessModel businessModel) {

        }

        @Override
        public void onAuthComplete(
                int code,
                String message) {

        }

        @Override
        public void onDealBusinessComplete(
                int code,
                String message) {

        }
    }

    /**
     * Entry point for every bridge call: reads "action" and "data" from the payload and routes to
     * the matching handler, each of which answers through the same callback.
     */
    public void handleAction(
            IBridgeSource source,
            JsonObject2 payload,
            IJSFunctionCallback callback) {
        // An empty action fails before any Activity is attached.
        String action = payload.optString("action");
        if (TextUtils.isEmpty(action)) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "acation不可为空");
            return;
        }
        // A missing data object becomes an empty JsonObject2, so handlers see empty fields and
        // fail their own checks instead of throwing.
        JsonObject2 body = payload.optJsonObject("data");
        if (body == null) {
            body = new JsonObject2();
        }
        // Attached before every action so library calls that need UI can find the current
        // Activity.
        CryptoManager.instance().attachActivity(ActivityUtil.findActivity(source.context()));

        // Action names do not always match method names: "loginCloudDevice" maps to
        // loginCloudDevice2, "fileSign" to signFile, "setPinManagerSetUrl" to setPinManagerUrl.
        switch (action) {
            case "generateRandom":
                generateRandom(source, body, callback);
                break;
            case "queryCert":
                queryCert(source, body, callback);
                break;
            case "queryDevices":
                queryDevices(source, body, callback);
                break;
            case "createDevice":
                createDevice(source, body, callback);
                break;
            case "deleteDevice":
                deleteDevice(source, body, callback);
                break;
            case "changePin":
                changePin(source, body, callback);
                break;
            case "verifyPin":
                verifyPin(source, body, callback);
                break;
            case "requireCert":
                requireCert(source, body, callback);
                break;
            case "mountCloudDevice":
                mountCloudDevice(source, body, callback);
                break;
            // The numbered handler variants are the ones reached by these action names.
            case "loginCloudDevice":
                loginCloudDevice2(source, body, callback);
                break;
            case "unMountCloudDevice":
                unMountCloudDevice2(source, body, callback);
                break;
            // The mobile-sign steps answer later, from the library's callbacks.
            case "signInit":
                signInit(source, body, callback);
                break;
            case "auth":
                auth2(source, body, callback);
                break;
            case "uploadData":
                uploadData2(source, body, callback);
                break;
            case "dealBusiness":
                dealBusiness2(source, body, callback);
                break;
            case "pollingBusiness":
                pollingBusiness(source, body, callback);
                break;
            case "parseCert":
                parseCert(source, body, callback);
                break;
            case "pSign":
                pSign(source, body, callback);
                break;
            case "hashValue":
                hashValue(source, body, callback);
                break;
            case "pVerify":
                pVerify(source, body, callback);
                break;
            // The action names fileSign and fileVerify map to the methods signFile and verifyFile.
            case "fileSign":
                signFile(source, body, callback);
                break;
            case "fileVerify":
                verifyFile(source, body, callback);
                break;
            case "regPinManagerSoPin":
                registerSoPin(source, body, callback);
                break;
            case "getPinManagerSoPin":
                getPinManagerSoPin(source, body, callback);
                break;
            // This action and connectPC are the only ones scheduled through MainThreadExecutor;
            // every other action runs on the calling thread.
            case "setPinManagerSetUrl":
                // A separate local is needed because body may be reassigned above, and a lambda
                // can only capture effectively final variables.
                JsonObject2 finalBody1 = body;
                // The handler runs after handleAction returns, so the callback is answered later.
                MainThreadExecutor.execute(() -> setPinManagerUrlOnWorker(source, finalBody1, callback));
                break;
            case "unlockUserPin":
                unlockUserPin(source, body, callback);
                break;
            case "setCloudDeviceSealType":
                setCloudDeviceSealType2(source, body, callback);
                break;
            case "envelopDecrypt":
                envelopDecrypt(source, body, callback);
                break;
            case "installCert":
                installCert(source, body, callback);
                break;
            case "deleteCert":
                deleteCert(source, body, callback);
                break;
            case "deleteKeypair":
                deleteKeyPair(source, body, callback);
                break;
            case "pdfSign":
                signPdf(source, body, callback);
                break;
            // Scheduled like setPinManagerSetUrl and for the same capture reason.
            case "connectPC":
                // Copy of body for the lambda, which needs an effectively final variable.
                JsonObject2 finalBody = body;
                MainThreadExecutor.execute(() -> connectPcOnWorker(source, finalBody, callback));
                break;
            // Both action names run the same handler.
            case "batchSealUploadSealData":
            case "batchSealUploadSealDataAndCertData":
                batchSealUploadSealData(source, body, callback);
                break;
            // Unknown actions fail with FUNCTION_NOT_IMPL, echoing the name received.
            default:
                callback.onFail(ErrorCode.FUNCTION_NOT_IMPL.getErrCode(), "不支持action:" + action);
                break;
        }
    }

    /**
     * Wrapper invoked only from the connectPC case, on whichever thread MainThreadExecutor uses.
     */
    private void connectPcOnWorker(IBridgeSource source,
                                   JsonObject2 body,
                                   IJSFunctionCallback callback) {
        connectPc(source, body, callback);
    }

    /**
     * Wrapper invoked only from the setPinManagerSetUrl case, on whichever thread
     * MainThreadExecutor uses.
     */
    private void setPinManagerUrlOnWorker(IBridgeSource source,
                                          JsonObject2 body,
                                          IJSFunctionCallback callback) {
        setPinManagerUrl(source, body, callback);
    }
}
