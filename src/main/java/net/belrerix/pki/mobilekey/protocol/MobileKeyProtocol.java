/*
 * Serves a JSON request/response bridge to mobile-key devices. handleRequest reads the function
 * name from the incoming JSON, parses the same text again into that function's request model, and
 * calls a private handler. Each handler looks up the device by the id "type#sn", runs the device
 * operation and fills a response model with a status and optional params. The reply is the UTF-8
 * JSON of that model plus one trailing zero byte. One lazily built instance holds the crypto
 * interface, the device set, the Activity used for PIN dialogs and a PIN cache that every
 * PIN-needing handler shares through obtainPin.
 */
package net.belrerix.pki.mobilekey.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.global.SystemConfigStore;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.interfaces.DeviceSetInterface;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoFactory;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoInterface;
import net.belrerix.pki.crypto.android.interfaces.SignatureInterface;
import net.belrerix.pki.crypto.android.exceptions.PinErrorException;
import net.belrerix.pki.crypto.android.exceptions.UserCancelException;
import net.belrerix.pki.crypto.android.mobilekey.bean.BaseKeyRespModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.ChangePwdReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.CreateDataReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.DataLengthRespModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.DataReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.EmptyKeyReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.EmptyKeyRespModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.EnumDevicesRespModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.GetPwdRetryNumReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.KeyPairDecryptReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.KeyPairDecryptRespModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.KeyPairSignReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.KeyPairSignRespModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.MobileGetCertsReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.MobileGetCertsRespModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.ReadDataReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.ReadDataRespModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.RetryNumRespModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.VerifyPwdReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.WriteDataReqModel;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileChangePwdReq;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileCreateDataReq;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDataLengthResp;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDataReq;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDecryptReq;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDecryptResp;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDevice;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileDevices;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileGetCertsReq;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileGetCertsResp;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileKeyPair;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileReadDataReq;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileReadDataResp;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileRetryNumResp;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileRetryNumberReq;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileSignReq;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileSignResp;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileVerifyPwdReq;
import net.belrerix.pki.crypto.android.mobilekey.bean.inner.MobileWriteDataReq;
import net.belrerix.pki.device.ExpiringCache;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.FreeUtils;
import net.belrerix.pki.device.util.PasswordInput;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.encoding.Hex;

public class MobileKeyProtocol {
    private static final String TAG = "MobileKeyProtocol";

    /**
     * Single shared instance, created on the first getInstance call, so every caller shares its
     * PIN cache, activity and dialog settings.
     */
    private static MobileKeyProtocol instance;

    /**
     * Handed to PasswordInput.setRetryLimit in obtainPin; the constructor sets it to 2.
     */
    private int dialogStyle;

    /**
     * Source of the device list and of lookups by "type#sn" id; stays null if
     * getDeviceSetInterface throws in the constructor.
     */
    public DeviceSetInterface deviceSet;
    /**
     * Handed to PasswordInput.setRetryCount in obtainPin; the constructor sets it to 0.
     */
    private int inputMode;
    /**
     * PINs keyed by device id, "_" and the request's PID; an entry is added only for a verified
     * PIN from a confirmed dialog and removed on any obtainPin failure.
     */
    public ExpiringCache pinCache;

    /**
     * Context given to the PIN dialog in obtainPin; it is null until setActivity is called.
     */
    public Activity activity;

    /**
     * Built by the factory with argument 2; it supplies the device set here and a
     * SignatureInterface in keyPairSign.
     */
    public BelrerixCryptoInterface crypto;

    /**
     * The crypto interface must exist before the device set can be requested from it; a
     * PkiException from that request is printed and leaves deviceSet null.
     */
    private MobileKeyProtocol() {
        SystemConfigStore.getInstance();
        Executors.newCachedThreadPool();
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        pinCache = new ExpiringCache();
        inputMode = 0;
        dialogStyle = 2;

        crypto = BelrerixCryptoFactory.createBelrerixCrypto(2);
        try {
            deviceSet = crypto.getDeviceSetInterface();
        } catch (PkiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance with
     * its own PIN cache.
     */
    public static synchronized MobileKeyProtocol getInstance() {
        if (instance == null) {
            instance = new MobileKeyProtocol();
        }
        return instance;
    }

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }


    /**
     * This activity is the dialog context for the handlers that call obtainPin: KeyPairSign,
     * KeyPairDecrypt, CreateData, DeleteData and WriteData.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Dispatches one JSON request and returns the UTF-8 JSON reply followed by a zero byte. The
     * text is parsed twice: first only for its function field, then into the request model of the
     * matching function. Unknown or missing function names, and the unimplemented Cipher and
     * UnlockUserPwd, all reply with status -9. If serialization throws, ret stays empty and the
     * caller receives just the single zero byte.
     */
    public byte[] handleRequest(String cordovaArgs) {
        // Only the request length is logged, not its content, which can carry PINs and data.
        PkiLog.logDebug(TAG, "请求数据长度:" + (cordovaArgs == null ? 0 : cordovaArgs.length()));

        String function = null;
        // Whether parsing throws or getFunction is called on a null result, the catch leaves
        // function null, which matches no branch and ends in the -9 reply.
        try {
            EmptyKeyReqModel emptyKeyReqModel = JSON.parseObject(cordovaArgs, EmptyKeyReqModel.class);
            function = emptyKeyReqModel.getFunction();
        } catch (Exception e) {
            e.getMessage();
        }
        byte[] ret = new byte[0];

        BaseKeyRespModel respModel = null;
        String jsonString = null;
        // Every branch follows one pattern: parse the specific model, call its handler and
        // serialize the result. The specific parse sits outside the try, so an exception from it
        // leaves handleRequest and reaches the caller.
        if ("EnumDevices".equals(function)) {
            respModel = enumDevices();
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("GetCerts".equals(function)) {
            MobileGetCertsReqModel mobileGetCertsReqModel = JSON.parseObject(cordovaArgs, MobileGetCertsReqModel.class);
            respModel = getCerts(mobileGetCertsReqModel);

            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("ChangePwd".equals(function)) {
            ChangePwdReqModel changePwdReqModel = JSON.parseObject(cordovaArgs, ChangePwdReqModel.class);
            respModel = changePwd(changePwdReqModel);
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("Cipher".equals(function)) {
            //未实现
            ret = buildStatusResponse(-9);
        } else if ("CreateData".equals(function)) {
            CreateDataReqModel createDataReqModel = JSON.parseObject(cordovaArgs, CreateDataReqModel.class);
            respModel = createData(createDataReqModel);
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("DeleteData".equals(function)) {
            DataReqModel dataReqModel = JSON.parseObject(cordovaArgs, DataReqModel.class);
            respModel = deleteData(dataReqModel);
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("GetDataLength".equals(function)) {
            DataReqModel dataReqModel = JSON.parseObject(cordovaArgs, DataReqModel.class);
            respModel = getDataLength(dataReqModel);
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("ReadData".equals(function)) {
            ReadDataReqModel readDataReqModel = JSON.parseObject(cordovaArgs, ReadDataReqModel.class);
            respModel = readData(readDataReqModel);
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("WriteData".equals(function)) {
            WriteDataReqModel writeDataReqModel = JSON.parseObject(cordovaArgs, WriteDataReqModel.class);
            respModel = writeData(writeDataReqModel);
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("KeyPairSign".equals(function)) {
            KeyPairSignReqModel keyPairSignReqModel = JSON.parseObject(cordovaArgs, KeyPairSignReqModel.class);
            respModel = keyPairSign(keyPairSignReqModel);
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("KeyPairDecrypt".equals(function)) {
            KeyPairDecryptReqModel keyPairDecryptReqModel = JSON.parseObject(cordovaArgs, KeyPairDecryptReqModel.class);
            respModel = keyPairDecrypt(keyPairDecryptReqModel);
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("UnlockUserPwd".equals(function)) {
            //未实现
            ret = buildStatusResponse(-9);
        } else if ("VerifyPwd".equals(function)) {
            VerifyPwdReqModel verifyPwdReqModel = JSON.parseObject(cordovaArgs, VerifyPwdReqModel.class);
            respModel = verifyPwd(verifyPwdReqModel);
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("GetPwdRetryNumber".equals(function)) {
            GetPwdRetryNumReqModel getPwdRetryNumReqModel = JSON.parseObject(cordovaArgs, GetPwdRetryNumReqModel.class);
            respModel = getPwdRetryNumber(getPwdRetryNumReqModel);
            try {
                jsonString = JSON.toJSONString(respModel);
                ret = jsonString.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any function name not matched above, including null, gets the same -9 reply as the
            // unimplemented functions.
            ret = buildStatusResponse(-9);
        }
        PkiLog.logVerbose(TAG, "响应数据长度:" + ret.length);

        // The reply is copied into a buffer one byte longer, whose last byte is 0. For example, a
        // 12-byte JSON reply becomes a 13-byte NUL-terminated array.
        byte[] tmp = new byte[ret.length + 1];
        tmp[ret.length] = '\0';//最后加NULL
        System.arraycopy(ret, 0, tmp, 0, ret.length);
        ret = tmp;
        return ret;
    }

    /**
     * Builds a status-only reply from an EmptyKeyRespModel. No terminator is added here because
     * handleRequest appends it to every reply.
     */
    private byte[] buildStatusResponse(int status) {
        byte[] ret = new byte[0];
        BaseKeyRespModel respModel = new EmptyKeyRespModel();
        respModel.setStatus(status);
        try {
            String jsonString = JSON.toJSONString(respModel);
            ret = jsonString.getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns a verified PIN for the device, either from pinCache or from a password dialog. A
     * dialog PIN is cached only when verification passes and the dialog reports confirmation.
     * Every failure, including cancel and a wrong PIN, removes the entry and rethrows the original
     * exception to the handler.
     */
    private String obtainPin(Context ctx, final DeviceInterface device, String guide) throws PkiException {
        String pin;
        // The key joins the device id and the guide, so id "X" with guide "7" gives "X_7";
        // different PIDs on one device are cached apart.
        String deviceKey = device.getDeviceId() + "_" + guide;
        pin = pinCache.get(deviceKey);
        try {
            // TextUtils.isEmpty is true for both null and "", so a cache miss and an empty stored
            // value both lead to the dialog.
            if (TextUtils.isEmpty(pin)) {
                PasswordInput inputDialog = new PasswordInput(ctx, null, device);
                inputDialog.setRetryLimit(dialogStyle);
                inputDialog.setRetryCount(inputMode);
                pin = inputDialog.inputPassword();
                // An empty dialog result is turned into UserCancelException before any
                // verification is tried.
                if (TextUtils.isEmpty(pin)) {
                    throw new UserCancelException("用户取消");
                }
                boolean isCorrect = device.verifyPin(pin);
                if (isCorrect) {
                    // A correct PIN from an unconfirmed dialog is still returned for this call but
                    // is not stored, so the next call prompts again.
                    if (inputDialog.isConfirmed()) {
                        pinCache.put(deviceKey, pin);
                    }
                } else {
                    throw new PinErrorException("用户口令错误");
                }
            } else {
                // a cached PIN that no longer verifies is dropped from the cache
                if (!device.verifyPin(pin)) {
                    pinCache.remove(deviceKey);
                    throw new PinErrorException("用户口令错误");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PkiLog.logError(TAG, e);
            pinCache.remove(deviceKey);
            throw e;
        }

        return pin;
    }

    /**
     * Lists devices and their key pairs for the EnumDevices reply. Status is 1 even when the
     * device list cannot be read; in that case the device array is empty. A device is left out
     * when its type is 71, when it has no key labels, or when any call on it throws. A key label
     * is left out when it has no certificates.
     */
    private EnumDevicesRespModel enumDevices() {
        EnumDevicesRespModel respModel = new EnumDevicesRespModel();

        respModel.setStatus(1);

        MobileDevices devices = new MobileDevices();

        ArrayList<MobileDevice> mobileDevices = new ArrayList<>();
        List<DeviceInterface> deviceList = null;
        try {
            deviceList = deviceSet.getDeviceList();
        } catch (PkiException e) {
            e.printStackTrace();
        }
        // A PkiException from getDeviceList leaves deviceList null, and the reply then carries an
        // empty device list.
        if (deviceList != null) {
            for (DeviceInterface device : deviceList) {
                try {
                    int type = device.getDeviceType();
                    if (type == 71) {
                        continue;
                    }
                    MobileDevice mobileDevice = new MobileDevice();
                    String sn = device.getDeviceSN();
                    mobileDevice.setSn(sn);

                    type = device.getDeviceType();

                    mobileDevice.setType(type);

                    String label = device.getDeviceTypeName();
                    mobileDevice.setLabel(label);

                    //密钥对列表
                    List<String> keyLabels = device.getKeyPairList();

                    List<MobileKeyPair> keyPairs = new ArrayList<>();

                    // This check runs after the MobileDevice is filled, so a device without key
                    // labels is dropped rather than reported with an empty key pair list.
                    if (keyLabels == null || keyLabels.isEmpty()) {
                        continue;
                    }
                    for (String keyLabel : keyLabels) {
                        MobileKeyPair keyPair = new MobileKeyPair();
                        keyPair.setLabel(keyLabel);

                        List<Certificate> certs = device.getCerts(keyLabel);
                        if (certs == null || certs.isEmpty()) {
                            continue;
                        }
                        // key pair type from the first certificate's key usage bits
                        int kUsage = certs.get(0).getKeyUsage();
                        // Bit 1 is checked before bits 8 and 4, so a key usage of 9 gives type 2,
                        // 12 gives type 1, and 2 gives -1.
                        int KT = -1;
                        if ((kUsage & 1) != 0) {
                            KT = 2;
                        } else if ((kUsage & 8) != 0
                                || (kUsage & 4) != 0) {
                            KT = 1;
                        }
                        // Certificates are freed once their key usage has been read; an exception
                        // before this point drops the whole device through the outer catch.
                        FreeUtils.freeAll(certs);
                        // Algorithm and curve are always reported as -1 and the public key as an
                        // empty string, whatever the certificate holds.
                        keyPair.setAlgo(-1);
                        keyPair.setCurve(-1);
                        keyPair.setType(KT);
                        keyPair.setPublickey("");
                        keyPairs.add(keyPair);
                    }
                    mobileDevice.setKeypairs(keyPairs);
                    mobileDevices.add(mobileDevice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        devices.setDevices(mobileDevices);

        respModel.setParams(devices);

        return respModel;
    }

    /**
     * Returns the hex-encoded DER of every certificate under the requested key label. The device
     * id is type + "#" + sn, so type 3 with sn "A1" gives "3#A1". A missing device gives -25, a
     * PkiException gives ErrorHelper.lastErrorCode, and any other exception gives 0. A null
     * certificate list returns status 1 with an empty list.
     */
    private MobileGetCertsRespModel getCerts(MobileGetCertsReqModel getCertsRequest) {
        MobileGetCertsRespModel respModel = new MobileGetCertsRespModel();

        // A missing request or params returns -9 before any device access; every handler below
        // opens with the same guard.
        if (getCertsRequest == null || getCertsRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        // Status starts as 1 and is replaced only on failure paths; the successful return below
        // keeps it.
        respModel.setStatus(1);

        MobileGetCertsReq req = getCertsRequest.getParams();
        MobileGetCertsResp resp = new MobileGetCertsResp();
        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            device = deviceSet.getDeviceById(id);
        } catch (PkiException e) {
            e.printStackTrace();
        }
        if (device != null) {
            try {
                List<Certificate> certs = device.getCerts(req.getKeylabel());
                List<String> certStrs = new ArrayList<>();
                if (certs != null) {
                    for (Certificate cert : certs) {
                        String certStr = Hex.encode(true, cert.derEncode());
                        certStrs.add(certStr);
                        // Each certificate is freed right after its encoding is added to the list.
                        cert.free();
                    }
                }
                resp.setCerts(certStrs);

                respModel.setParams(resp);
                return respModel;
            } catch (PkiException e) {
                e.printStackTrace();
                status = ErrorHelper.lastErrorCode(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            status = -25;
        }

        respModel.setStatus(status);
        return respModel;
    }

    /**
     * Changes the PIN with the old and new values from the request; no dialog or cache is
     * involved. Success sets retrynum 0. A rejected change reports the device's remaining retries
     * with status -5. pinCache is not updated, so an entry holding the old PIN is removed only
     * when obtainPin next fails to verify it.
     */
    private RetryNumRespModel changePwd(ChangePwdReqModel changePwdRequest) {
        RetryNumRespModel respModel = new RetryNumRespModel();

        if (changePwdRequest == null || changePwdRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        respModel.setStatus(1);

        MobileChangePwdReq req = changePwdRequest.getParams();
        MobileRetryNumResp resp = new MobileRetryNumResp();

        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            device = deviceSet.getDeviceById(id);
        } catch (PkiException e) {
            e.printStackTrace();
        }
        if (device != null) {
            try {
                // Password type 2 is rejected by throwing ErrorHelper's unsupported exception,
                // which the matching catch below turns into a status.
                if (req.getPwdtype() == 2) {
                    throw ErrorHelper.unsupportedException();
                }
                if (device.changePin(req.getOldpwd(), req.getNewpwd())) {
                    resp.setRetrynum(0);
                } else {
                    int retry = device.getPwdRetryNumber();
                    resp.setRetrynum(retry);
                    respModel.setStatus(-5);
                }
                respModel.setParams(resp);
            } catch (PkiException e) {
                e.printStackTrace();
                status = ErrorHelper.lastErrorCode(e);
                respModel.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
                // For exceptions other than PkiException, status is still 0 here, so 0 replaces
                // the initial 1.
                respModel.setStatus(status);
            }
        } else {
            status = -25;
            respModel.setStatus(status);
            return respModel;
        }
        return respModel;
    }

    /**
     * Verifies a PIN taken from the request, bypassing the dialog and cache. Like changePwd, it
     * returns retrynum 0 on a match, or the remaining retries with status -5 on a mismatch;
     * password type 2 is rejected.
     */
    private RetryNumRespModel verifyPwd(VerifyPwdReqModel verifyPwdRequest) {
        RetryNumRespModel respModel = new RetryNumRespModel();

        if (verifyPwdRequest == null || verifyPwdRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        respModel.setStatus(1);

        MobileVerifyPwdReq req = verifyPwdRequest.getParams();
        MobileRetryNumResp resp = new MobileRetryNumResp();

        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            device = deviceSet.getDeviceById(id);
        } catch (PkiException e) {
            e.printStackTrace();
        }
        if (device != null) {
            try {
                if (req.getPwdtype() == 2) {
                    throw ErrorHelper.unsupportedException();
                }
                if (device.verifyPin(req.getPwd())) {
                    resp.setRetrynum(0);
                } else {
                    int retry = device.getPwdRetryNumber();
                    resp.setRetrynum(retry);
                    respModel.setStatus(-5);
                }
                respModel.setParams(resp);
            } catch (PkiException e) {
                e.printStackTrace();
                status = ErrorHelper.lastErrorCode(e);
                respModel.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
                respModel.setStatus(status);
            }
        } else {
            status = -25;
            respModel.setStatus(status);
            return respModel;
        }
        return respModel;
    }

    /**
     * Signs the decoded tbs bytes with the key behind the first certificate of the key label. The
     * PIN comes from obtainPin, keyed by the request's PID, so it may show a dialog on the
     * activity. A key label with no certificates, or any exception other than PkiException, leaves
     * status 0. The certificate list is freed in finally on every path.
     */
    private KeyPairSignRespModel keyPairSign(KeyPairSignReqModel keyPairSignRequest) {
        KeyPairSignRespModel respModel = new KeyPairSignRespModel();

        if (keyPairSignRequest == null || keyPairSignRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        respModel.setStatus(1);

        MobileSignReq req = keyPairSignRequest.getParams();
        MobileSignResp resp = new MobileSignResp();

        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            // Unlike the other handlers, this lookup catches any Exception; even a null deviceSet
            // ends up on the -25 path.
            device = deviceSet.getDeviceById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Certificate> certs = null;

        try {
            // The hex is decoded before the device check, so a malformed tbs fails even when the
            // device is missing.
            byte[] digest = Hex.decode(req.getTbs());
            if (device != null) {
                certs = device.getCerts(req.getKeylabel());

                if (certs != null && !certs.isEmpty()) {
                    String pin = obtainPin(activity, device, req.getPID() + "");
                    SignatureInterface signature = crypto.getSignatureInterface();
                    // Only the first certificate is used for init, together with the request's
                    // algorithm and the verified PIN; the rest are just freed in finally.
                    signature.init(req.getAlgo(), certs.get(0), pin);
                    byte[] sign = signature.signHash(digest);
                    resp.setSign(Hex.encode(true, sign));
                    respModel.setParams(resp);
                } else {
                    // Status 0 here marks a key label without certificates, which differs from the
                    // -25 returned for a missing device.
                    status = 0;
                    respModel.setStatus(status);
                }
            } else {
                status = -25;
                respModel.setStatus(status);
            }
        } catch (PkiException e) {
            e.printStackTrace();
            status = ErrorHelper.lastErrorCode(e);
            respModel.setStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
            status = 0;
            respModel.setStatus(status);
        } finally {
            FreeUtils.freeAll(certs);
        }
        return respModel;
    }

    /**
     * Decrypts hex ciphertext with the private key under the key label and returns the clear text
     * as hex. obtainPin already verifies the PIN, and it is verified once more before
     * privateKeyDecrypt receives it. A failed second check throws PinErrorException, which is
     * mapped like any other exception. A missing device gives -25, a PkiException its ErrorHelper
     * code, and other exceptions 0.
     */
    private KeyPairDecryptRespModel keyPairDecrypt(KeyPairDecryptReqModel keyPairDecryptRequest) {
        KeyPairDecryptRespModel respModel = new KeyPairDecryptRespModel();

        if (keyPairDecryptRequest == null || keyPairDecryptRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        respModel.setStatus(1);

        MobileDecryptReq req = keyPairDecryptRequest.getParams();
        MobileDecryptResp resp = new MobileDecryptResp();

        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            device = deviceSet.getDeviceById(id);
        } catch (PkiException e) {
            e.printStackTrace();
        }
        try {
            // Decoding happens first, so bad hex is reported before any PIN dialog can appear.
            byte[] cipher = Hex.decode(req.getCipher());
            if (device != null) {
                String pin = obtainPin(activity, device, req.getPID() + "");

                boolean isCorrect = device.verifyPin(pin);
                if (isCorrect) {
                    byte[] clear = device.privateKeyDecrypt(pin, req.getKeylabel(), req.getAlgo(), cipher);
                    resp.setClear(Hex.encode(true, clear));
                    respModel.setParams(resp);
                } else {
                    throw new PinErrorException("用户口令错误");
                }
            } else {
                status = -25;
                respModel.setStatus(status);
            }
        } catch (PkiException e) {
            e.printStackTrace();
            status = ErrorHelper.lastErrorCode(e);
            respModel.setStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
            respModel.setStatus(status);
        }
        return respModel;
    }

    /**
     * Reports the length of the data object named by dataid; no PIN is requested. A missing device
     * gives -25, and exceptions map as in the other handlers.
     */
    private DataLengthRespModel getDataLength(DataReqModel dataRequest) {
        DataLengthRespModel respModel = new DataLengthRespModel();

        if (dataRequest == null || dataRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        respModel.setStatus(1);

        MobileDataReq req = dataRequest.getParams();
        MobileDataLengthResp resp = new MobileDataLengthResp();

        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            device = deviceSet.getDeviceById(id);
        } catch (PkiException e) {
            e.printStackTrace();
        }
        if (device != null) {
            try {
                int length = device.getDataLength(req.getDataid());
                resp.setLength(length);
                respModel.setParams(resp);
            } catch (PkiException e) {
                e.printStackTrace();
                status = ErrorHelper.lastErrorCode(e);
                respModel.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
                respModel.setStatus(status);
            }
        } else {
            status = -25;
            respModel.setStatus(status);
            return respModel;
        }
        return respModel;
    }

    /**
     * Deletes a data object after obtainPin supplies a PIN, which may prompt on the activity; that
     * PIN is passed to deleteData. Success leaves status 1 with no params.
     */
    private EmptyKeyRespModel deleteData(DataReqModel dataRequest) {
        EmptyKeyRespModel respModel = new EmptyKeyRespModel();

        if (dataRequest == null || dataRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        respModel.setStatus(1);

        MobileDataReq req = dataRequest.getParams();

        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            device = deviceSet.getDeviceById(id);
        } catch (PkiException e) {
            e.printStackTrace();
        }
        if (device != null) {
            try {
                String pin = obtainPin(activity, device, req.getPID() + "");
                device.deleteData(pin, req.getDataid());
            } catch (PkiException e) {
                e.printStackTrace();
                status = ErrorHelper.lastErrorCode(e);
                respModel.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
                respModel.setStatus(status);
            }
        } else {
            status = -25;
            respModel.setStatus(status);
            return respModel;
        }
        return respModel;
    }

    /**
     * Returns the device's remaining PIN retries; no PIN is needed. Password type 2 is rejected as
     * unsupported, and failures map to -25, an ErrorHelper code or 0.
     */
    private RetryNumRespModel getPwdRetryNumber(GetPwdRetryNumReqModel getPwdRetryNumRequest) {
        RetryNumRespModel respModel = new RetryNumRespModel();

        if (getPwdRetryNumRequest == null || getPwdRetryNumRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        respModel.setStatus(1);

        MobileRetryNumberReq req = getPwdRetryNumRequest.getParams();
        MobileRetryNumResp resp = new MobileRetryNumResp();

        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            device = deviceSet.getDeviceById(id);
        } catch (PkiException e) {
            e.printStackTrace();
        }
        if (device != null) {
            try {
                if (req.getPwdtype() == 2) {
                    throw ErrorHelper.unsupportedException();
                }
                int n = device.getPwdRetryNumber();
                resp.setRetrynum(n);

                respModel.setParams(resp);
            } catch (PkiException e) {
                e.printStackTrace();
                status = ErrorHelper.lastErrorCode(e);
                respModel.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
                respModel.setStatus(status);
            }
        } else {
            status = -25;
            respModel.setStatus(status);
            return respModel;
        }
        return respModel;
    }

    /**
     * Creates a data object with the requested id, mode and length. obtainPin runs first, so
     * creation starts only after a PIN has been verified from the cache or a dialog. The PIN
     * itself is not passed to createData.
     */
    private EmptyKeyRespModel createData(CreateDataReqModel createDataRequest) {
        EmptyKeyRespModel respModel = new EmptyKeyRespModel();

        if (createDataRequest == null || createDataRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        respModel.setStatus(1);

        MobileCreateDataReq req = createDataRequest.getParams();

        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            device = deviceSet.getDeviceById(id);
        } catch (PkiException e) {
            e.printStackTrace();
        }
        if (device != null) {
            try {
                obtainPin(activity, device, req.getPID() + "");
                device.createData(req.getDataid(), req.getMode(), req.getLength());
            } catch (PkiException e) {
                e.printStackTrace();
                status = ErrorHelper.lastErrorCode(e);
                respModel.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
                respModel.setStatus(status);
            }
        } else {
            status = -25;
            respModel.setStatus(status);
            return respModel;
        }
        return respModel;
    }

    /**
     * Reads a slice of a data object and returns it as hex. The requested range is checked against
     * getDataLength before anything is read.
     */
    private ReadDataRespModel readData(ReadDataReqModel readDataRequest) {
        ReadDataRespModel respModel = new ReadDataRespModel();

        if (readDataRequest == null || readDataRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        respModel.setStatus(1);

        MobileReadDataReq req = readDataRequest.getParams();
        MobileReadDataResp resp = new MobileReadDataResp();

        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            device = deviceSet.getDeviceById(id);
        } catch (PkiException e) {
            e.printStackTrace();
        }
        if (device != null) {
            try {
                int dataLength = device.getDataLength(req.getDataid());
                // The sum is taken as a long so a large offset plus length cannot wrap to a
                // negative int. Offset 2,000,000,000 with length 200,000,000 gives 2,200,000,000,
                // which exceeds any int length and returns -9. With dataLength 25, offset 10 and
                // length 20 give 30 > 25 and return -9, while offset 5 and length 20 pass.
                if (req.getLength() < 0 || req.getOffset() < 0
                        || (long) req.getOffset() + req.getLength() > dataLength) {
                    respModel.setStatus(-9);
                    return respModel;
                }
                // The buffer is sized to exactly the requested length; a zero length passes the
                // check and reads into an empty array.
                byte[] data = new byte[req.getLength()];
                device.readData(req.getDataid(), req.getOffset(), data, 0, req.getLength());
                resp.setData(Hex.encode(true, data));
                respModel.setParams(resp);
            } catch (PkiException e) {
                e.printStackTrace();
                status = ErrorHelper.lastErrorCode(e);
                respModel.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
                respModel.setStatus(status);
            }
        } else {
            status = -25;
            respModel.setStatus(status);
            return respModel;
        }
        return respModel;
    }

    /**
     * Writes hex-decoded bytes at the requested offset, using a PIN from obtainPin that is passed
     * to writeData. The PIN is obtained before the hex is decoded, so a malformed data string is
     * reported only after any dialog has run. Success leaves status 1 with no params.
     */
    private EmptyKeyRespModel writeData(WriteDataReqModel writeDataRequest) {
        EmptyKeyRespModel respModel = new EmptyKeyRespModel();

        if (writeDataRequest == null || writeDataRequest.getParams() == null) {
            respModel.setStatus(-9);
            return respModel;
        }
        respModel.setStatus(1);

        MobileWriteDataReq req = writeDataRequest.getParams();

        int status = 0;
        String id = req.getType() + "#" + req.getSn();

        DeviceInterface device = null;
        try {
            device = deviceSet.getDeviceById(id);
        } catch (PkiException e) {
            e.printStackTrace();
        }
        if (device != null) {
            try {
                String pin = obtainPin(activity, device, req.getPID() + "");
                byte[] data = Hex.decode(req.getData());
                device.writeData(pin, req.getDataid(), req.getOffset(), data);
            } catch (PkiException e) {
                e.printStackTrace();
                status = ErrorHelper.lastErrorCode(e);
                respModel.setStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
                respModel.setStatus(status);
            }
        } else {
            status = -25;
            respModel.setStatus(status);
            return respModel;
        }
        return respModel;
    }
}
