/*
 * Exposes methods that page scripts in a WebView call to list crypto devices, create devices,
 * generate certificate requests, install certificates, and save or read QR scan results; each
 * returns a JSON-serialized result model carrying a status code and a message. Device work goes
 * through one crypto interface made by a factory, and devices are looked up through MobileKeyUtil
 * by an id formed as keyType + "#" + serial. Passwords are prompted for on demand and cached per
 * device-type string once verifyPin accepts them, so later genP10 and installCert calls for that
 * type skip the prompt until a failure removes the entry. A main-looper handler shows and hides a
 * shared progress dialog around the longer operations, while scanQRCode and callWxAppPay record a
 * JavaScript callback name that is either called at once through a javascript: URL or exposed
 * through getCallbackFunction.
 */
package net.belrerix.pki.netcaview.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.interfaces.DeviceSetInterface;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoFactory;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoInterface;
import net.belrerix.pki.crypto.android.utils.CTLog;
import net.belrerix.pki.netcaview.R;
import net.belrerix.pki.netcaview.activity.QrCodeActivity;
import net.belrerix.pki.netcaview.bean.selfservice.BaseModel;
import net.belrerix.pki.netcaview.bean.selfservice.DeviceInfo;
import net.belrerix.pki.netcaview.bean.selfservice.DeviceListModel;
import net.belrerix.pki.netcaview.bean.selfservice.KeyPairModel;
import net.belrerix.pki.netcaview.bean.selfservice.P10Model;
import net.belrerix.pki.netcaview.bean.selfservice.QrcodeModel;
import net.belrerix.pki.netcaview.bean.selfservice.SignatureModel;
import net.belrerix.pki.netcaview.bean.selfservice.StringModel;
import net.belrerix.pki.netcaview.constant.Setting;
import net.belrerix.pki.netcaview.fragment.WebViewFragment;
import net.belrerix.pki.netcaview.util.CheckPasswordInputUtil;
import net.belrerix.pki.netcaview.util.MobileKeyUtil;
import net.belrerix.pki.netcaview.util.PasswordInputUtil;

/**
 * BelrerixSelfServiceJSInterface对象根据js接口规则在网页中调用，进行相关的操作，并返回操作结果
 */
public class BelrerixSelfServiceJSInterface {
    private static final String TAG = "JSInterface";
    public static final String SDK_VERSION = "1.4.5.1";
    public static final int ERROR_CODE = 1; ///<错误
    public static final int SUCCESS_CODE = 0; ///<成功
    /**
     * Returned instead of ERROR_CODE when the password is empty or missing, letting the page tell
     * an abandoned prompt apart from a failed operation.
     */
    public static final int IGNORE_ERROR_CODE = 1000; ///<忽略错误
    /**
     * Request code that scanQRCode passes to startActivityForResult; the activity result for the
     * scan comes back under this value.
     */
    public static final int QRCODE_REQUEST = 2; ///<activity请求的RequestCode
    /**
     * genP10 reports SM4 when its algorithm argument is 25 and AES_CBC for any other value.
     */
    public static final int BELRERIX_PKI_ALGORITHM_AES_CBC = 0X2800000; ///<AES_CBC
    public static final int BELRERIX_PKI_ALGORITHM_SM4 = 0X4800000; ///<SM4
    public static final int BELRERIX_PKI_ALGORITHM_SM1 = 0X5400000; ///<SM1
    /**
     * Message codes understood by the handler built in initHandler.
     */
    private static final int SHOW_DIALOG = 1; ///<显示进度条
    private static final int DISMISS_DIALOG = 2; ///<隐藏进度条
    public static final String MSG_SUCCESS = "成功"; ///<成功
    public static final String MSG_PARAM_ERROR = "参数错误"; ///<参数错误
    public static final String MSG_NOT_SUPPORT_ERROR = " 设备不支持%d位的密钥"; ///<不支持
    public static final String MSG_WORNG_PASSWORD_ERROR = "密码错误"; ///<密码错误
    public static final String MSG_ALGO_ERROR = "签名算法错误"; ///<算法错误
    private static final String MSG_PLATFORM_ERROR = "平台参数错误"; ///<平台参数错误
    public static final String MSG_KEYPAIR_ERROR = "密钥对生成错误"; ///<密钥对生成错误
    public static final String MSG_PASSWORD_ERROR = "未输入密码，或密码为空"; ///<密码为空
    public static final String MSG_CERT_TYPE_ERROR = "证书类型错误"; ///<证书类型错误
    public static final String MSG_KEY_NOT_FOUND = "没有找到相关的Key"; ///<没有找到相关的Key
    public static final String MSG_CREATE_SOFT_KEY_FAIL = "创建文件失败"; ///<创建文件失败
    public static final String API_NOT_SUPPORT = "接口不支持"; ///<接口不支持
    /**
     * Only SHOW_DIALOG and DISMISS_DIALOG do anything; other message codes are ignored.
     */
    public Handler handler;
    public ProgressDialog dialog;
    private final WebViewFragment fragment;
    /**
     * Holds only the most recent name, because each call to callWxAppPay or scanQRCode overwrites
     * it.
     */
    private String callbackFunction; ///js异步回调函数
    private BelrerixCryptoInterface mCryptoInterface;
    /**
     * Written by the page through canGoBack and read by the host through isCanGoBack.
     */
    private boolean isCanGoBack = false;
    /**
     * Keyed by the device-type string the page passes (for example "52"), so all devices of one
     * type share a single cached password.
     */
    public HashMap<String, String> cachePassword = new HashMap<>();//按设备类型缓存密码

    /**
     * 构造WebView处理类
     *
     * @param fragment WebViewFragment
     */
    public BelrerixSelfServiceJSInterface(WebViewFragment fragment) {
        // Created once and shared by every bridge method of this object.
        mCryptoInterface = BelrerixCryptoFactory.createBelrerixCrypto(2);
        this.fragment = fragment;
        dialog = new ProgressDialog(fragment.getContext());
        dialog.setTitle(R.string.belrerix_view_dialog_tips);
        // Not cancelable, so the dialog stays up until the handler receives DISMISS_DIALOG.
        dialog.setCancelable(false);
        dialog.setMessage(fragment.getResources().getString(R.string.belrerix_view_dialog_operating));
        initHandler();
    }

    private void initHandler() {
        // Bound to the main looper because JavascriptInterface methods run on a WebView background
        // thread, while the dialog may only be shown and dismissed on the UI thread.
        handler = new Handler(fragment.getContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_DIALOG:
                        dialog.show();
                        break;
                    case DISMISS_DIALOG:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 微信支付，当前不支持，通过回调函数返回结果
     *
     * @param payParam 支付参数
     * @param callbackFunction String js异步回调函数名称
     */
    @JavascriptInterface
    public void callWxAppPay(String payParam, String callbackFunction) {
        // The error result is delivered through the callback rather than returned, mirroring the
        // asynchronous shape the page expects.
        this.callbackFunction = callbackFunction;
        BaseModel baseModel = new BaseModel(ERROR_CODE, API_NOT_SUPPORT);
        String result = JSON.toJSONString(baseModel);
        if (!TextUtils.isEmpty(callbackFunction)) {
            // Produces, for a callback named cb, a call of the form javascript:cb('<json>','');
            // nothing is sent when the callback name is empty.
            String cbStr = String.format("javascript:%s('%s','%s');", callbackFunction, result, "");
            fragment.loadUrl(cbStr);
        }
    }

    /**
     * H5调用原生方法,实现Android WebView自带的返回键失效
     *
     * @param isCanGoBack boolean
     * @return BaseModel, 返回操作结果
     */
    @JavascriptInterface
    public String canGoBack(boolean isCanGoBack) {
        // Only stores the flag; it takes effect wherever the host reads isCanGoBack.
        this.isCanGoBack = isCanGoBack;
        BaseModel baseModel = new BaseModel(SUCCESS_CODE, MSG_SUCCESS);
        return JSON.toJSONString(baseModel);
    }

    @JavascriptInterface
    public String createNewDevice() {
        BaseModel returnResult = new BaseModel();
        try {
            DeviceSetInterface deviceSet = mCryptoInterface.getDeviceSetInterface();
            // Creates a device of type 52 with a null password, then refreshes the set so the new
            // device shows up in later device lists.
            deviceSet.createDevice(52, null);
            deviceSet.refresh();
            returnResult.setStatus(SUCCESS_CODE);
            returnResult.setMsg(MSG_SUCCESS);
        } catch (Exception e) {
          e.printStackTrace();
          // Any exception is mapped to MSG_CREATE_SOFT_KEY_FAIL; its own message is only printed,
          // not returned.
          returnResult.setStatus(ERROR_CODE);
          returnResult.setMsg(MSG_CREATE_SOFT_KEY_FAIL);
        }
        return JSON.toJSONString(returnResult);
    }

    /**
     * 创建指定类型的设备
     * @param deviceType int 设备类型
     * @return BaseModel, 返回操作结果
     */
    @JavascriptInterface
    public String createNewDeviceWithType(int deviceType) {
        CTLog.e(TAG,"enter createNewDevice");
        BaseModel returnResult = new BaseModel();
        returnResult.setStatus(SUCCESS_CODE);
        returnResult.setMsg(MSG_SUCCESS);
        try {
            DeviceSetInterface deviceSet = mCryptoInterface.getDeviceSetInterface();
            CheckPasswordInputUtil passwordInputUtil = new CheckPasswordInputUtil(fragment.getContext());
            // An empty password stops the call with IGNORE_ERROR_CODE before any device is
            // created; this password is never cached.
            String password = passwordInputUtil.getPassword();
            if (TextUtils.isEmpty(password)) {
                returnResult.setStatus(IGNORE_ERROR_CODE);
                returnResult.setMsg(MSG_PASSWORD_ERROR);
                return JSON.toJSONString(returnResult);
            }
            deviceSet.createDevice(deviceType, password);
            // The refresh has to come before getDeviceList, otherwise the freshly created device
            // would not be in the list searched below.
            deviceSet.refresh();
            // 类型为52且没有密钥对的新设备先生成一个密钥对
            List<DeviceInterface> deviceList = deviceSet.getDeviceList();
            // Only the first device whose type matches is examined, and the break ends the search
            // whether or not a key pair was generated.
            for (DeviceInterface device : deviceList) {
                if(device.getDeviceType() == deviceType) {
                    if (device.getDeviceType() == 52) {
                        if(device.getKeyPairList().isEmpty()) {
                            // Uses the fixed DN "C=CN,CN=PIN" with keySpec 0 and algorithm 4, and
                            // the same password the device was created with.
                            device.genP10(password, "C=CN,CN=PIN", 0, 4);
                        }
                    }
                    break;
                }
            }
            returnResult.setStatus(SUCCESS_CODE);
            returnResult.setMsg(MSG_SUCCESS);
        } catch (Exception e) {
          e.printStackTrace();
            returnResult.setStatus(ERROR_CODE);
            CTLog.e(TAG,e);
            returnResult.setMsg(MSG_CREATE_SOFT_KEY_FAIL);
        }
        return JSON.toJSONString(returnResult);
    }

    /**
     * 删除密钥对，当前不支持
     * @param deviceSn String 设备序列号
     * @param keyPairSn String 密钥对序列号
     * @return BaseModel, 返回操作结果
     */
    @JavascriptInterface
    public String delKeyPair(String deviceSn, String keyPairSn) {
        BaseModel baseModel = new BaseModel(SUCCESS_CODE, MSG_SUCCESS);
        baseModel.setMsg(API_NOT_SUPPORT);
        baseModel.setStatus(ERROR_CODE);
        return JSON.toJSONString(baseModel);
    }

    /**
     * 生成P10请求
     *
     * @param deviceSn, 设备序列号
     * @param keyType, 设备类型
     * @param dn, 证书的dn
     * @param keySpec, 密钥规格
     * @param keyType_, 算法，为25时对称算法为SM4，否则为AES_CBC
     * @return P10Model, 返回操作结果
     */
    @JavascriptInterface
    public String genP10(String deviceSn, String keyType, String dn, int keySpec, int keyType_) {
        // Every return path below must send DISMISS_DIALOG, since the dialog cannot be cancelled
        // by the user.
        handler.sendEmptyMessage(SHOW_DIALOG);
        P10Model p10Model = new P10Model();
        try {
            // The device id joins type and serial, e.g. keyType "52" and deviceSn "A1" give
            // "52#A1".
            DeviceInterface deviceInterface = MobileKeyUtil.getDeviceByDeviceId(keyType + "#" + deviceSn);
            List<String> sha256List = deviceInterface.getKeyPairList();
            String password = null;
            // A cached password is used only when it is non-empty; otherwise the user is prompted.
            if (cachePassword.containsKey(keyType) && !TextUtils.isEmpty(cachePassword.get(keyType))) {
                password = cachePassword.get(keyType);
            } else {
                // Types "52" and "60" with no key pairs yet get CheckPasswordInputUtil, and
                // everything else gets PasswordInputUtil; e.g. "60" with an empty list takes the
                // first branch, "60" with one key pair takes the second.
                if (("52".equals(keyType) || "60".equals(keyType)) && (sha256List == null || sha256List.isEmpty())) {//尚无密钥对时需确认密码
                    CheckPasswordInputUtil passwordInputUtil = new CheckPasswordInputUtil(fragment.getContext());
                    password = passwordInputUtil.getPassword();
                } else {
                    PasswordInputUtil passwordInputUtil = new PasswordInputUtil(fragment.getContext());
                    password = passwordInputUtil.getPassword();
                }
            }
            if (TextUtils.isEmpty(password)) {
                p10Model.setStatus(IGNORE_ERROR_CODE);
                p10Model.setMsg(MSG_PASSWORD_ERROR);
                handler.sendEmptyMessage(DISMISS_DIALOG);
                // The cache entry is cleared so the next call prompts again rather than reusing a
                // bad value.
                cachePassword.remove(keyType);
                return JSON.toJSONString(p10Model);
            }
            // The PIN is checked before generating, so a wrong password yields
            // MSG_WORNG_PASSWORD_ERROR instead of a failure inside genP10.
            boolean result = deviceInterface.verifyPin(password);
            if (!result) {
                p10Model.setStatus(ERROR_CODE);
                p10Model.setMsg(MSG_WORNG_PASSWORD_ERROR);
                handler.sendEmptyMessage(DISMISS_DIALOG);
                cachePassword.remove(keyType);
                return JSON.toJSONString(p10Model);
            } else {
                // The password is cached only after verifyPin accepted it, which lets the
                // following installCert for the same type run without a prompt.
                cachePassword.put(keyType,password);
            }
            // keySpec and keyType_ are passed through unchanged from the page.
            String p10 = deviceInterface.genP10(password, dn, keySpec, keyType_);
            p10Model.setP10(p10);
            // For example keyType_ 25 reports 0X4800000 (SM4), and 0 or any other value reports
            // 0X2800000 (AES_CBC).
            if (keyType_ == 25) {
                p10Model.setSymmAlgo(BELRERIX_PKI_ALGORITHM_SM4);
            } else {
                p10Model.setSymmAlgo(BELRERIX_PKI_ALGORITHM_AES_CBC);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message becomes the reply message, so the page sees the underlying
            // error text.
            p10Model.setMsg(e.getMessage());
            p10Model.setStatus(ERROR_CODE);
        }
        handler.sendEmptyMessage(DISMISS_DIALOG);
        return JSON.toJSONString(p10Model);
    }

    /**
     * @return 获取js异步回调函数
     */
    public String getCallbackFunction() {
        // Returns null until callWxAppPay or scanQRCode has stored a name.
        return callbackFunction;
    }

    /**
     * 获取当前版本信息
     *
     * @return StringModel, 返回操作结果
     */
    @JavascriptInterface
    public String getClientVersion() {
        StringModel stringModel = new StringModel(SUCCESS_CODE, MSG_SUCCESS, SDK_VERSION);
        return JSON.toJSONString(stringModel);
    }

    /**
     * 获得设备详情
     *
     * @param supportCertTypes int[]
     * @return DeviceListModel, 返回操作结果
     */
    @JavascriptInterface
    public String getDeviceInfoArray(int[] supportCertTypes) {
        // A null supportCertTypes returns every device, while an empty array returns none; e.g.
        // [52] with devices of types 52 and 60 returns only the type-52 device.
        CTLog.e(TAG, "Enter getDeviceInfoArray");
        DeviceListModel deviceListModel = new DeviceListModel();
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        try {
            DeviceSetInterface deviceSet = mCryptoInterface.getDeviceSetInterface();
            List<DeviceInterface> deviceListList = deviceSet.getDeviceList();
            for (DeviceInterface deviceInterface : deviceListList) {
                DeviceInfo tmpDeviceInfo = null;
                String deviceSN = deviceInterface.getDeviceSN();
                int deviceType = deviceInterface.getDeviceType();
                if (supportCertTypes != null) {
                    for (int i = 0, len = supportCertTypes.length; i < len; i++) {
                        if (deviceType == supportCertTypes[i]) {
                            CTLog.d(TAG, "deviceSn" + deviceSN);
                            // The numeric type is sent to the page as a string, matching the
                            // keyType string that genP10 and installCert take back.
                            tmpDeviceInfo = new DeviceInfo(deviceSN, deviceType + "", deviceInterface.getDeviceTypeName());
                            break;
                        }
                    }
                } else {
                    CTLog.d(TAG, "deviceSn " + deviceSN);
                    tmpDeviceInfo = new DeviceInfo(deviceSN, deviceType + "", deviceInterface.getDeviceTypeName());
                }
                if (tmpDeviceInfo == null) continue;
                deviceInfoList.add(tmpDeviceInfo);
            }
            deviceListModel = new DeviceListModel(SUCCESS_CODE, MSG_SUCCESS, deviceInfoList);
        } catch (Exception e) {
            e.printStackTrace();
            CTLog.e(TAG, e);
            // On failure the reply still carries the devices collected before the exception.
            deviceListModel = new DeviceListModel(ERROR_CODE, e.getMessage(), deviceInfoList);
        }
        return JSON.toJSONString(deviceListModel);
    }

    /**
     * 获取当前最近一次的扫描结果
     *
     * @return QrcodeModel, 返回操作结果
     */
    @JavascriptInterface
    public String getLatestScanResult() {
        // Only reads the value last saved through setLastSelfServiceScan or the scan flow; no new
        // scan is started.
        Setting setting = new Setting(fragment.getContext());
        QrcodeModel qrcodeModel = new QrcodeModel();
        qrcodeModel.setStatus(SUCCESS_CODE);
        qrcodeModel.setMsg(MSG_SUCCESS);
        qrcodeModel.setResult(setting.getLastSelfServiceScan());
        return JSON.toJSONString(qrcodeModel);
    }

    /**
     * 安装证书
     *
     * @param deviceSn String 设备序列号
     * @param keyType String 设备类型
     * @param keyPairId int
     * @param certData String 证书数据
     * @param certData_ String 第二张证书数据
     * @param keyName String
     * @return BaseModel, 返回操作结果
     */
    @JavascriptInterface
    public String installCert(String deviceSn, String keyType, int keyPairId, String certData, String certData_, String keyName) {
        // The dialog is dismissed explicitly on each return path; the finally block below only
        // refreshes the device set.
        handler.sendEmptyMessage(SHOW_DIALOG);
        BaseModel returnResult = new BaseModel();
        DeviceSetInterface deviceSet = null;
        try {
            deviceSet = mCryptoInterface.getDeviceSetInterface();
            DeviceInterface deviceInterface = MobileKeyUtil.getDeviceByDeviceId(keyType + "#" + deviceSn);
            String password = null;
            // Entries are written only after a successful verifyPin, so a cached value is used
            // without prompting.
            if (cachePassword.containsKey(keyType)) {
                password = cachePassword.get(keyType);
            } else {
                PasswordInputUtil passwordInputUtil = new PasswordInputUtil(fragment.getContext());
                password = passwordInputUtil.getPassword();
            }
            if (TextUtils.isEmpty(password)) {
                returnResult.setStatus(IGNORE_ERROR_CODE);
                returnResult.setMsg(MSG_PASSWORD_ERROR);
                handler.sendEmptyMessage(DISMISS_DIALOG);
                return JSON.toJSONString(returnResult);
            }
            boolean result = deviceInterface.verifyPin(password);
            if (!result) {
                returnResult.setStatus(ERROR_CODE);
                returnResult.setMsg(MSG_WORNG_PASSWORD_ERROR);
                handler.sendEmptyMessage(DISMISS_DIALOG);
                cachePassword.remove(keyType);
                return JSON.toJSONString(returnResult);
            } else {
                cachePassword.put(keyType, password);
            }
            // The main certificate is parsed first; a parse failure reaches the catch and its
            // message is returned.
            Certificate cert = new Certificate(certData);

            // When both certData_ and keyName are non-empty, both certificates are installed
            // against keyPairId, with cert_ passed first; otherwise only cert is installed and
            // keyPairId and keyName are ignored.
            if (!TextUtils.isEmpty(certData_) && !TextUtils.isEmpty(keyName)) {
                Certificate cert_ = new Certificate(certData_);
                deviceInterface.installCert(password, cert_, cert, keyPairId, keyName);
                cert_.free();
            } else {
                deviceInterface.installCert(password, cert);
            }
            cert.free();
            returnResult.setStatus(SUCCESS_CODE);
            returnResult.setMsg(MSG_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            returnResult.setStatus(ERROR_CODE);
            returnResult.setMsg(e.getMessage());
        } finally {
            // Runs on the early password returns too, so the device set is refreshed whenever it
            // was obtained, whatever the outcome.
            if (deviceSet != null) {
                try {
                    deviceSet.refresh();
                } catch (PkiException e) {
                    e.printStackTrace();
                }
            }
        }
        handler.sendEmptyMessage(DISMISS_DIALOG);
        return JSON.toJSONString(returnResult);
    }

    /**
     * 支付，当前不支持
     *
     * @param payType int
     * @param payParam String
     * @return BaseModel, 返回操作结果
     */
    @JavascriptInterface
    public String invokePay(int payType, String payParam) {
        BaseModel baseModel = new BaseModel(ERROR_CODE, API_NOT_SUPPORT);
        return JSON.toJSONString(baseModel);
    }

    public boolean isCanGoBack() {
        return isCanGoBack;
    }

    /**
     * 查询密钥对信息
     *
     * @param deviceSn String 设备序列号
     * @return KeyPairModel, 返回操作结果
     */
    @JavascriptInterface
    public String queryKeyPairWithoutCert(String deviceSn) {
        KeyPairModel keyPairModel = new KeyPairModel();
        try {
            // The serial is passed to MobileKeyUtil unchanged, without the keyType prefix that
            // genP10 and installCert add.
            DeviceInterface deviceInterface = MobileKeyUtil.getDeviceByDeviceId(deviceSn);
            if (deviceInterface != null) {
                List<String> sha256List = deviceInterface.getKeyPairList();
                keyPairModel.setStatus(SUCCESS_CODE);
                keyPairModel.setMsg(MSG_SUCCESS);
                keyPairModel.setPublicKeyInfoSha256s(sha256List);
            } else {
                // A lookup that finds no device is reported as MSG_KEY_NOT_FOUND rather than as an
                // exception.
                keyPairModel.setStatus(ERROR_CODE);
                keyPairModel.setMsg(MSG_KEY_NOT_FOUND);
            }
        } catch (Exception e) {
            e.printStackTrace();
            keyPairModel.setStatus(ERROR_CODE);
            keyPairModel.setMsg(e.getMessage());
        }
        return JSON.toJSONString(keyPairModel);
    }

    /**
     * 调用扫一扫功能
     *
     * @param callbackFunction String js异步回调函数名称
     * @return BaseModel, 返回操作结果
     */
    @JavascriptInterface
    public String scanQRCode(String callbackFunction) {
        // The success returned here only means the scanner activity was started; the scan itself
        // comes back later under QRCODE_REQUEST, and the stored callback name is available through
        // getCallbackFunction.
        this.callbackFunction = callbackFunction;
        Intent startScan = new Intent();
        startScan.setClass(fragment.getContext(), QrCodeActivity.class);
        fragment.startActivityForResult(startScan, QRCODE_REQUEST);
        BaseModel baseModel = new BaseModel(SUCCESS_CODE, MSG_SUCCESS);
        return JSON.toJSONString(baseModel);
    }

    public void setCanGoBack(boolean canGoBack) {
        isCanGoBack = canGoBack;
    }

    /**
     * 设置最后一次扫描结果
     *
     * @param result String
     * @return BaseModel, 返回操作结果
     */
    @JavascriptInterface
    public String setLastSelfServiceScan(String result) {
        Setting setting = new Setting(fragment.getContext());
        // The value is persisted through Setting, so getLatestScanResult returns it on later
        // calls, and it is echoed back in the reply.
        setting.setLastSelfServiceScan(result);
        QrcodeModel qrcodeModel = new QrcodeModel();
        qrcodeModel.setStatus(SUCCESS_CODE);
        qrcodeModel.setMsg(MSG_SUCCESS);
        qrcodeModel.setResult(result);
        return JSON.toJSONString(qrcodeModel);
    }

    /**
     * 使用私钥进行签名，当前不支持
     *
     * @param deviceSn String
     * @param keyPairSn String
     * @param info String
     * @return SignatureModel, 返回操作结果
     */
    @JavascriptInterface
    public String signInfo(String deviceSn, String keyPairSn, String info) {
        // The success values set in the constructor are overwritten, so the reply is always
        // ERROR_CODE with API_NOT_SUPPORT.
        SignatureModel signatureModel = new SignatureModel(SUCCESS_CODE, MSG_SUCCESS, MSG_SUCCESS);
        signatureModel.setMsg(API_NOT_SUPPORT);
        signatureModel.setStatus(ERROR_CODE);
        return JSON.toJSONString(signatureModel);
    }
}
