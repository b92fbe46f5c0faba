/*
 * Exposes a PKI toolkit to a web container. Four public bridge entry points each take an action
 * name and a JSON payload and pass them to invokeAction, which finds the private method with that
 * name by reflection and calls it with the bridge context, the payload and the callback. Each
 * action reads its inputs with the inherited opt* helpers and rejects missing values early through
 * handlerFail. It then works on the shared NetcaManager singleton, which holds the crypto
 * interface, the current device, the cloud-device certificate and the set of mounted params.
 * Mobile-sign actions answer later through EmptyMobileSignCallback subclasses. The other actions
 * answer before they return, and connectPC and setPinManagerSetUrl run on the UI thread.
 */
package com.bratetia.yst.webcontainer.appfram;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.bratetia.yst.webcontainer.appfram.params.BridgeBelrerixParam;
import com.bratetia.module.belrerix.bean.BridgeBelrerixPdfSignParam;
import com.bratetia.yst.webcontainer.common.DGBridgeCall;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import platform.core.base.netca.NetcaManager;
import platform.core.base.resource.file.FileTypeHelper;
import platform.core.base.thread.ThreadUtils;
import app.core.lib.util.tools.FileUtils;
import com.bratetia.base.util.JsonUtils;
import platform.core.base.util.MapBuilder;
import platform.core.container.bridge.annotation.BridgeMethod;
import com.bratetia.yst.webcontainer.bridge.BridgeError;
import platform.core.container.bridge.handler.BaseBridgeHandler;
import platform.core.container.bridge.handler.BridgeCallback;
import platform.core.container.bridge.handler.BridgeContext;
import app.util.ActivityUtil;
import app.module.common.log.Logger2;
import platform.core.container.engine.file.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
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
import net.belrerix.pki.crypto.android.interfaces.MobileKeyInterface;
import net.belrerix.pki.crypto.android.interfaces.MobileSignCallback;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoInterface;
import net.belrerix.pki.crypto.android.interfaces.PinManageSystemInterface;
import net.belrerix.pki.crypto.android.interfaces.SignatureInterface;
import net.belrerix.pki.crypto.android.interfaces.SignedDataSignInterface;
import net.belrerix.pki.crypto.android.interfaces.SignedDataVerifyInterface;

@Keep
public class DGBridgeBelrerixHandler extends BaseBridgeHandler {
    /**
     * Holds the action names that invokeAction posts to the UI thread instead of calling in place.
     * The static block fills it once and the code only reads it afterwards. An action added here
     * must cope with running after its bridge entry point has already returned.
     */
    private static final List<String> MAIN_THREAD_METHOD_LIST = new ArrayList<>();

    static {
        MAIN_THREAD_METHOD_LIST.add("connectPC");
        MAIN_THREAD_METHOD_LIST.add("setPinManagerSetUrl");
    }

    /**
     * Performs the reflective call for actions posted to the UI thread. No caller is left to catch
     * anything once the runnable runs, so every exception from invoke becomes a GD_INNER_ERROR
     * failure that carries the exception message.
     */
    private void invokeHandler(Method handler, BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            handler.invoke(this, bridgeContext, data, callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, e.getMessage());
        }
    }

    /**
     * Authenticates a certificate with the mobile-sign service. The callback is not answered here
     * but later in onAuthComplete. Code 1 is the only success there; any other code is passed to
     * handlerFail unchanged together with the service's message, for example code 0 with message m
     * becomes handlerFail(callback, 0, m).
     */
    private void auth(BridgeContext bridgeContext, JsonObject data, final BridgeCallback callback) {
        try {
            final String certCode = optString(data, "certCode");
            String pin = optString(data, "pin");
            // pin is checked before certCode, so a request that lacks both reports only the pin
            // error.
            if (TextUtils.isEmpty(pin)) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "pin码不能为空");
                return;
            }
            if (TextUtils.isEmpty(certCode)) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "certCode不能为空");
                return;
            }
            Certificate certificate = findCertificateByCode(certCode);
            if (certificate == null) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INVALID_PARAMETER_TYPE, "进行业务处理,未找到certCode对应证书");
                return;
            }
            // Only onAuthComplete is overridden, and EmptyMobileSignCallback supplies empty bodies
            // for the other results. The catch below therefore covers only failures that happen
            // while building the certificate or starting the request.
            NetcaManager.getInstance().getMobileSign().auth(certificate, pin, new EmptyMobileSignCallback() {
                @Override
                public void onAuthComplete(int code, String authErrMsg) {
                    if (1 == code) {
                        BaseBridgeHandler.handlerSuccess(callback);
                    } else {
                        BaseBridgeHandler.handlerFail(callback, code, authErrMsg);
                    }
                }
            });
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "上传数据参数失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Changes the current device's PIN from oldPassword to newPassword. A false return from
     * changePin is a failure, and its message ends with the value of getPwdRetryNumber so the page
     * can show it. Exceptions get a separate message that carries the exception text.
     */
    private void changePin(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String oldPin = optString(data, "oldPassword");
            String newPin = optString(data, "newPassword");

            // If either password is empty the method fails before it looks up the device, so
            // parameter errors are reported even when no device exists.
            if (TextUtils.isEmpty(oldPin) || TextUtils.isEmpty(newPin)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "修改设备pin码参数不能为空");
                return;
            }

            // NetcaManager keeps the current device. A null value means none has been created, and
            // every device action in this handler checks for it before using the device.
            DeviceInterface device = NetcaManager.getInstance().getDevice();
            if (device == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "设备未创建");
                return;
            }
            if (device.changePin(oldPin, newPin)) {
                BaseBridgeHandler.handlerSuccess(callBackInfo);
            } else {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "修改设备密码失败, 重试次数:" + device.getPwdRetryNumber());
            }
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "修改设备pin码失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * This method is synchronized on the handler instance and listed in MAIN_THREAD_METHOD_LIST,
     * so it runs on the UI thread after invokeAction has returned.
     */
    private synchronized void connectPC(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String qrcode = optString(data, "qrcode");
            // Integer.MIN_VALUE marks an absent UIType or cacheType. For example, {qrcode:"x",
            // UIType:1} sets the PIN UI type to 1 and leaves the cache setting unchanged.
            int pinUIType = optInteger(data, "UIType", Integer.MIN_VALUE);
            int needPinCache = optInteger(data, "cacheType", Integer.MIN_VALUE);

            //初始化
            MobileKeyInterface mobileKeyInterface = NetcaManager.getInstance().getCrypto().getMobileKeyInterface();
            // These settings are applied before the qrcode check. A request that has UIType but no
            // qrcode therefore changes the setting and still fails.
            if (pinUIType != Integer.MIN_VALUE) {
                mobileKeyInterface.setPinUIType(pinUIType);
            }
            if (needPinCache != Integer.MIN_VALUE) {
                mobileKeyInterface.setNeedPinCache(needPinCache);
            }

            if (TextUtils.isEmpty(qrcode)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "连接PC失败qrcode不能为空");
                return;
            }

            // connectToPC takes a FragmentActivity. The bridge context's Context is resolved to
            // its Activity, and any other kind of Activity, or none, ends the call here.
            Activity activity = ActivityUtil.findActivity(bridgeContext.getContext());
            if (!(activity instanceof FragmentActivity)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "连接PC失败，必须使用FragmentActivity");
                return;
            }

            // Success is reported as soon as connectToPC returns. Nothing from the connection's
            // later outcome reaches this callback.
            mobileKeyInterface.connectToPC((FragmentActivity) activity, qrcode, null, null);
            BaseBridgeHandler.handlerSuccess(callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "连接PC失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Creates a device of the requested type with the given PIN, after registering extra
     * configuration for that type. The configuration comes from configInfo and falls back to extra
     * when configInfo is empty. The call is refused if the device set already has a device of that
     * type.
     */
    private void createDevice(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            BelrerixCryptoInterface belrerixCryptoInterface = NetcaManager.getInstance().getCrypto();
            int deviceType = optInteger(data, "deviceType");
            String pin = optString(data, "pin");
            String extra = optString(data, "configInfo");
            if (TextUtils.isEmpty(extra))
            {
                extra = optString(data, "extra");
            }
            if (TextUtils.isEmpty(pin)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "pin码不可为空");
                return;
            }
            // The extra parameter is keyed by the type as a string, for example deviceType 3 gives
            // "3". It is registered before the existence check, so it is applied even when
            // creation is refused.
            belrerixCryptoInterface.addExtraParam(String.valueOf(deviceType), extra);

            DeviceSetInterface deviceSet = belrerixCryptoInterface.getDeviceSetInterface();
            // The list is refreshed before hasDeviceType so the check runs on the current list and
            // not a stale one. It is refreshed again after createDevice so that later queries
            // include the new device.
            deviceSet.refresh();
            if (deviceSet.hasDeviceType(deviceType)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "设备已存在");
                return;
            }
            deviceSet.createDevice(deviceType, pin);
            deviceSet.refresh();
            BaseBridgeHandler.handlerSuccess(callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "创建设备失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Runs the pending mobile-sign business with a certificate and PIN, following the same pattern
     * as auth. The parameter checks sit outside the try. The result arrives in
     * onDealBusinessComplete, where 1 means success and any other code is passed through.
     */
    private void dealBusiness(BridgeContext bridgeContext, JsonObject data, final BridgeCallback callback) {
        final String certCode = optString(data, "certCode");
        String pin = optString(data, "pin");
        if (TextUtils.isEmpty(pin)) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "进行业务处理，pin码不可为空");
            return;
        }
        if (TextUtils.isEmpty(certCode)) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "进行业务处理，certCode不可为空");
            return;
        }
        try {
            Certificate certificate = findCertificateByCode(certCode);
            if (certificate == null) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INVALID_PARAMETER_TYPE, "进行业务处理,未找到certCode对应证书");
                return;
            }

            NetcaManager.getInstance().getMobileSign().dealBusiness(certificate, pin, new EmptyMobileSignCallback() {
                @Override
                public void onDealBusinessComplete(int code, String dealBusinessErrMsg) {
                    // Logs the raw code and message before mapping them, so failures from the
                    // service can be traced.
                    Logger2.debug("---->onDealBusinessComplete: code:%s, message:%s", code, dealBusinessErrMsg);
                    if (1 == code) {
                        BaseBridgeHandler.handlerSuccess(callback);
                    } else {
                        BaseBridgeHandler.handlerFail(callback, code, dealBusinessErrMsg);
                    }
                }
            });
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "进行业务处理失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Synchronized on the handler. The device is checked first, then pin and certCode, and then
     * the certificate is parsed.
     */
    private synchronized void deleteCert(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            DeviceInterface device = NetcaManager.getInstance().getDevice();
            if (device == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "设备未创建");
                return;
            }
            String pin = optString(data, "pin");
            String certCode = optString(data, "certCode");
            if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(certCode)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "删除证书参数不能为空");
                return;
            }
            Certificate certificate = findCertificateByCode(certCode);
            if (certificate == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                return;
            }

            // onCertDeleted is called only when deleteCert returned without throwing, so
            // NetcaManager is not told about deletions that failed.
            device.deleteCert(pin, certificate);
            NetcaManager.getInstance().onCertDeleted();
            BaseBridgeHandler.handlerSuccess(callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "删除证书失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Deletes the current device with its PIN. Any mounted cloud devices are unmounted first, and
     * NetcaManager is notified afterwards. pin is checked before the device here, which is the
     * reverse of deleteCert and deleteKeypair.
     */
    private void deleteDevice(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String pin = optString(data, "pin");
            if (TextUtils.isEmpty(pin)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "pin码不可为空");
                return;
            }
            DeviceInterface device = NetcaManager.getInstance().getDevice();
            if (device == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INVALID_PARAMETER_TYPE, "设备未创建");
                return;
            }
            BelrerixCryptoInterface belrerixCryptoInterface = NetcaManager.getInstance().getCrypto();
            // The crypto interface is refreshed before the device set is fetched, so the set
            // reflects the current state.
            belrerixCryptoInterface.refresh();
            DeviceSetInterface deviceSet = belrerixCryptoInterface.getDeviceSetInterface();

            //删除设备之前，先移除挂载的云签设备
            Set<String> mountList = NetcaManager.getInstance().getMountedParams();
            if (mountList != null) {
                // A single try wraps the whole loop. The first PkiException stops the unmounting
                // and leaves the remaining params in NetcaManager's set, but deletion still goes
                // ahead. Each param is removed from the set only after its own unmount succeeded.
                try {
                    for (String next : mountList) {
                        deviceSet.unMountCloudDevice(next);
                        NetcaManager.getInstance().removeMountedParam(next);
                    }
                } catch (PkiException e) {
                    Logger2.debug("---->删除设备前移除设备失败错误信息:" + e.getMessage());
                }
            }

            // onDeviceDeleted runs only after deleteDevice returned without throwing.
            deviceSet.deleteDevice(device, pin);
            NetcaManager.getInstance().onDeviceDeleted();
            BaseBridgeHandler.handlerSuccess(callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "删除设备失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Deletes the key pair that the device associates with a certificate. device.getKeyPairName
     * maps the certificate to the pair's name. Unlike deleteCert, this method does not call
     * onCertDeleted.
     */
    private void deleteKeypair(BridgeContext bridgeContext, JsonObject data, BridgeCallback callback) {
        try {
            DeviceInterface device = NetcaManager.getInstance().getDevice();
            if (device == null) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "设备未创建");
                return;
            }
            String pin = optString(data, "pin");
            String certCode = optString(data, "certCode");
            if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(certCode)) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "删除密钥对参数不能为空");
                return;
            }

            Certificate certificate = findCertificateByCode(certCode);
            if (certificate == null) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                return;
            }
            device.deleteKeyPair(pin, device.getKeyPairName(certificate));
            BaseBridgeHandler.handlerSuccess(callback);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "删除密钥对失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Encodes with NO_WRAP so the output has no line breaks and fits in one JSON string, for
     * example bytes {1,2,3} give "AQID". Null input returns null, and callers put that into their
     * result maps as it is.
     */
    private String encodeToString(byte[] src) {
        if (src == null) {
            return null;
        }
        return Base64.encodeToString(src, Base64.NO_WRAP);
    }

    /**
     * Signs a local file and writes the signature to a new file in the container, then returns
     * that file's bridge path under result. isSignedData selects a signed-data structure in a P7_
     * file; otherwise a plain signature goes into a P1_ file. isDetached is used only by the
     * signed-data branch. The parameter checks run before the try.
     */
    private void fileSign(BridgeContext bridgeContext, JsonObject data, final BridgeCallback callback) {
        String certCode = optString(data, "certCode");
        String pin = optString(data, "pin");
        final String filePath = optString(data, "filePath");
        final boolean isSignedData = optBoolean(data, "isSignedData");
        final boolean isDetached = optBoolean(data, "isDetached");

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(certCode) || TextUtils.isEmpty(pin)) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "签名参数不能为空");
            return;
        }
        try {
            // Bridge paths are converted to real filesystem paths before the existence check. The
            // file must be a regular file, not merely an existing path.
            final String realPath = PathUtils.toRealPath(filePath);
            if (!FileUtils.isFile(realPath)) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_FAILED_TO_LOAD_RESOURCE, "文件资源不存在");
                return;
            }
            Certificate certificate = findCertificateByCode(certCode);
            if (certificate == null) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                return;
            }
            InputStream is = new FileInputStream(new File(realPath));
            // The algorithm code is 25 when isSm2 reports the certificate as SM2 and 4 otherwise.
            // fileVerify, pSign and pVerify repeat the same choice, so any change must be made in
            // all four.
            int algorithm;
            if (NetcaManager.getInstance().getCertInterface().isSm2(certificate)) {
                algorithm = 25;
            } else {
                algorithm = 4;
            }
            // The file is read in 1024-byte chunks, so a 2500-byte file is fed as 1024, 1024 and
            // 452 bytes. The loop stops when read returns -1 at the end of the file.
            byte[] buffer = new byte[1024];
            FileTypeHelper.FileType fileInfo = FileTypeHelper.getFileType(realPath);
            // The output name is a random UUID plus the extension FileTypeHelper detects, or no
            // extension when it detects nothing. The P7_ or P1_ prefix is added below.
            String fileName = UUID.randomUUID().toString() + (fileInfo == null ? "" : fileInfo.getExtension());
            byte[] signByte;
            String sealPath;
            if (isSignedData) {
                sealPath = PathUtils.createFilePath(bridgeContext.getContext(), "P7_" + fileName);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                SignedDataSignInterface signedDataSign = NetcaManager.getInstance().getCrypto().getSignedDataSignInterface();
                // All four setters must run before signInit, because they configure the
                // signed-data signer that signInit starts.
                signedDataSign.setDetached(isDetached);
                signedDataSign.setSignAlgorithm(0, algorithm);
                signedDataSign.setSignCertificate(certificate);
                signedDataSign.setIncludeCertOption(2);
                // The bytes returned by signInit, by each signUpdate and by signFinal are all
                // appended to baos, so the output is their concatenation in that order.
                baos.write(signedDataSign.signInit(pin));
                int len;
                while ((len = is.read(buffer)) > 0) {
                    baos.write(signedDataSign.signUpdate(buffer, 0, len));
                }
                baos.write(signedDataSign.signFinal());
                signByte = baos.toByteArray();

                baos.close();
            } else {
                sealPath = PathUtils.createFilePath(bridgeContext.getContext(), "P1_" + fileName);
                SignatureInterface sign = NetcaManager.getInstance().getCrypto().getSignatureInterface();
                // The PIN is supplied to init. Here signUpdate only feeds data, and the whole
                // signature comes from sign() at the end.
                sign.init(algorithm, certificate, pin);

                int len;
                while ((len = is.read(buffer)) > 0) {
                    sign.signUpdate(buffer, 0, len);
                }
                signByte = sign.sign();
            }

            // writeBytes returning false is reported as a save failure. On success the path is
            // converted back with toBridgePath so the page can use it in later calls.
            if (FileUtils.writeBytes(bridgeContext.getContext(), sealPath, signByte)) {
                MapBuilder builder = MapBuilder.create();
                builder.put("result", PathUtils.toBridgePath(sealPath));
                BaseBridgeHandler.handlerSuccess(callback, builder.build());
            } else {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "保存签名内容到文件失败");
            }
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "大文件签名失败:" + e.getMessage());
        }
    }

    /**
     * Verifies a signature file against a plain file and returns result true or false. Only
     * exceptions, missing parameters and missing files become failures. The path checks run
     * outside the try.
     */
    private void fileVerify(BridgeContext bridgeContext, JsonObject data, BridgeCallback callback) {
        final String plainFilePath = optString(data, "plainFilePath");
        String signedFilePath = optString(data, "signedFilePath");
        String certCode = optString(data, "certCode");
        final boolean isSignedData = optBoolean(data, "isSignedData");
        optBoolean(data, "isDetached");
        if (TextUtils.isEmpty(plainFilePath) || TextUtils.isEmpty(signedFilePath)) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "signedFile文件资源加载失败");
            return;
        }

        final String realPlainFilePath = PathUtils.toRealPath(plainFilePath);
        final String realSignedFilePath = PathUtils.toRealPath(signedFilePath);
        if (!FileUtils.isFile(realPlainFilePath)) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_FAILED_TO_LOAD_RESOURCE, "plainFilePath文件资源不存在");
            return;
        }
        if (!FileUtils.isFile(realSignedFilePath)) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_FAILED_TO_LOAD_RESOURCE, "signedFilePath文件资源不存在");
            return;
        }
        byte[] buffer = new byte[1024];
        try {
            InputStream is = new FileInputStream(new File(realPlainFilePath));
            boolean verify;
            // The signed file is read into memory in one piece, while the plain file is streamed
            // in 1024-byte chunks.
            byte[] signedBytes = FileUtils.readBytes(realSignedFilePath);
            // In signed-data mode the signed file is treated as a detached signed-data object, and
            // certCode is neither required nor read. Otherwise certCode must resolve to a
            // certificate.
            if (isSignedData) {
                SignedDataVerifyInterface signedDataVerify = NetcaManager.getInstance().getCrypto().getSignedDataVerifyInterface();
                signedDataVerify.detachedVerifyInit(signedBytes, 0, signedBytes.length);
                int len;
                while ((len = is.read(buffer)) > 0) {
                    signedDataVerify.detachedVerifyUpdate(buffer, 0, len);
                }
                verify = signedDataVerify.detachedVerifyFinal();
            } else {
                Certificate certificate = findCertificateByCode(certCode);
                if (certificate == null) {
                    BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                    return;
                }
                SignatureInterface signatureInterface = NetcaManager.getInstance().getCrypto().getSignatureInterface();
                int algorithm;
                if (NetcaManager.getInstance().getCertInterface().isSm2(certificate)) {
                    algorithm = 25;
                } else {
                    algorithm = 4;
                }

                // Verification uses the same 25/4 algorithm choice as signing and a null PIN.
                signatureInterface.init(algorithm, certificate, null);
                int len;
                while ((len = is.read(buffer)) > 0) {
                    signatureInterface.verifyUpdate(buffer, 0, len);
                }
                verify = signatureInterface.verify(signedBytes);
            }
            MapBuilder builder = MapBuilder.create();
            builder.put("result", verify);
            BaseBridgeHandler.handlerSuccess(callback, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "大文件签名校验失败:" + e.getMessage());
        }
    }

    /**
     * Returns null only for an empty code. Otherwise it hands the string to the Certificate
     * constructor, and any exception from that constructor reaches the caller's catch block.
     * Callers' null checks therefore catch only empty input, and parse errors end as
     * GD_INNER_ERROR.
     */
    private Certificate findCertificateByCode(String certCode) throws Exception {
        if (TextUtils.isEmpty(certCode)) {
            return null;
        }
        return new Certificate(certCode);
    }

    /**
     * Returns random bytes from the device set, Base64-encoded under random.
     */
    private void generateRandom(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        int len = optInteger(data, "length");
        // Any length below 1 becomes 32. For example, length 0 or -5 gives 32 bytes, which is 44
        // Base64 characters, and length 16 gives 16 bytes, which is 24 characters.
        if (len < 1) {
            len = 32;
        }
        try {
            BelrerixCryptoInterface belrerixCryptoInterface = NetcaManager.getInstance().getCrypto();
            byte[] random = belrerixCryptoInterface.getDeviceSetInterface().generateRandom(len);
            MapBuilder builder = MapBuilder.create();
            builder.put("random", encodeToString(random));
            BaseBridgeHandler.handlerSuccess(callBackInfo, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "产生随机数失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Requests the administrator key from the PIN-management object and returns it under result.
     */
    private void getPinManagerSoPin(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            DeviceInterface device = NetcaManager.getInstance().getDevice();
            if (device == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "设备未创建");
                return;
            }
            PinManageSystemInterface pinManageSystem = NetcaManager.getInstance().getPinManageSystem();
            // getPinManagerSoPin, regPinManagerSoPin and unlockUserPin each bind the shared
            // PIN-management object to the current device just before using it. None of them
            // relies on a binding left by an earlier call.
            pinManageSystem.setDevice(device);
            String soPin = pinManageSystem.requestGetSoPin();
            MapBuilder builder = MapBuilder.create();
            builder.put("result", soPin);
            BaseBridgeHandler.handlerSuccess(callBackInfo, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "获取管理员密钥失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Hashes the content string and returns the digest Base64-encoded under result. certCode is
     * optional: without it, no certificate is parsed and the default algorithm code is used.
     */
    private void hashValue(BridgeContext bridgeContext, JsonObject data, BridgeCallback callback) {
        String certCode = optString(data, "certCode");
        String content = optString(data, "content");

        if (TextUtils.isEmpty(content)) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "content不能为空");
            return;
        }

        try {
            // The code stays 16384 unless certCode is given and isSm2 returns true, in which case
            // it becomes 28672.
            int algorithm = 16384;
            if (!TextUtils.isEmpty(certCode)) {
                Certificate certificate = findCertificateByCode(certCode);
                if (certificate == null) {
                    BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                    return;
                }
                if (NetcaManager.getInstance().getCertInterface().isSm2(certificate)) {
                    algorithm = 28672;
                }
            }

            // getBytes() uses the platform default charset, which is UTF-8 on Android, so the
            // digest covers the UTF-8 bytes of content.
            byte[] hashValue = NetcaManager.getInstance().getCrypto().getHashInterface().hash(algorithm, content.getBytes());
            MapBuilder builder = MapBuilder.create();
            builder.put("result", encodeToString(hashValue));
            BaseBridgeHandler.handlerSuccess(callback, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "hashValue获取失败:" + e.getMessage());
        }
    }

    private void installCert(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            DeviceInterface device = NetcaManager.getInstance().getDevice();
            if (device == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "设备未创建");
                return;
            }
            String pin = optString(data, "pin");
            String signCode = optString(data, "signCode");
            String encCode = optString(data, "encCode");
            String encPrikey = optString(data, "encPair");
            // All four values must be non-empty. encPair is passed on as the string it arrives as.
            if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(signCode)
                    || TextUtils.isEmpty(encCode) || TextUtils.isEmpty(encPrikey)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "安装参数不能为空");
                return;
            }

            // The device call takes the encryption certificate before the signing certificate,
            // followed by the fixed value 5 and then encPair.
            device.installCert(pin, new Certificate(encCode), new Certificate(signCode), 5, encPrikey);
            BaseBridgeHandler.handlerSuccess(callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "安装证书失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Dispatches by linear search over getDeclaredMethods and uses the first method whose name
     * equals action. An empty action fails with GD_NON_EMPTY_PARAMETER and no message, and an
     * action with no matching name fails with GD_FUNCTION_NOT_IMPL. Every declared method is a
     * candidate, so a name that matches a method without the (BridgeContext, JsonObject,
     * BridgeCallback) parameter list makes invoke throw, which is reported as GD_INNER_ERROR.
     */
    private void invokeAction(BridgeContext bridgeContext, final String action, final JsonObject data, final BridgeCallback callBackInfo) {
        if (TextUtils.isEmpty(action)) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER);
            return;
        }

        Method[] methods = this.getClass().getDeclaredMethods();
        if (methods.length > 0) {
            for (final Method handler : methods) {
                if (TextUtils.equals(handler.getName(), action)) {
                    if (MAIN_THREAD_METHOD_LIST.contains(action)) {
                        // The runnable captures the method, context, payload and callback. Its
                        // result is delivered from the UI thread after invokeAction has returned.
                        ThreadUtils.runOnUiThread(() -> {
                            invokeHandler(handler, bridgeContext, data, callBackInfo);
                        });
                    } else {
                        try {
                            // Other actions run on the calling thread. For asynchronous
                            // mobile-sign actions this call returns once the request has started,
                            // and the callback is answered later.
                            handler.invoke(this, bridgeContext, data, callBackInfo);
                        } catch (Exception e) {
                            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, e.getMessage());
                        }
                    }
                    // The method returns right after the first match, so the GD_FUNCTION_NOT_IMPL
                    // failure below is reached only when no name matched.
                    return;
                }
            }
        }
        BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_FUNCTION_NOT_IMPL);
    }

    /**
     * Logs in to the cloud device with a PIN. It uses the certificate that mountCloudDevice stored
     * in NetcaManager, not a certCode from the payload.
     */
    private void loginCloudDevice(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String pin = optString(data, "pin");
            if (TextUtils.isEmpty(pin)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "pin码不可为空");
                return;
            }
            Certificate device = NetcaManager.getInstance().getCloudDeviceCert();
            // The stored certificate is null before any mount and after unMountCloudDevice clears
            // it. In both cases the page is asked to mount a cloud device first.
            if (device == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INVALID_PARAMETER_TYPE, "请先插入云设备");
                return;
            }
            NetcaManager.getInstance().getCrypto().getDeviceSetInterface().loginCloudDevice(device, pin);
            BaseBridgeHandler.handlerSuccess(callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "登录云设备失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Synchronized on the handler. certCode and param are required and pin is optional. The raw
     * jsonResult string from mounting is returned without parsing.
     */
    private synchronized void mountCloudDevice(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String pin = optString(data, "pin");
            String certCode = optString(data, "certCode");
            String param = optString(data, "param");
            if (TextUtils.isEmpty(certCode)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "certCode不能为空");
                return;
            }
            if (TextUtils.isEmpty(param)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "param不能为空");
                return;
            }

            Certificate certificate = findCertificateByCode(certCode);
            if (certificate == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                return;
            }

            // prepareCloudDevice and addMountedParam run before the mount itself. If
            // mountCloudDevice throws, param is still recorded in the mounted set that
            // deleteDevice later unmounts.
            NetcaManager.getInstance().prepareCloudDevice(bridgeContext.getContext());
            NetcaManager.getInstance().addMountedParam(param);

            DeviceSetInterface deviceSetInterface = NetcaManager.getInstance().getCrypto().getDeviceSetInterface();
            String jsonResult = deviceSetInterface.mountCloudDevice(certificate, param);

            // The certificate is stored only after mounting returned. loginCloudDevice reads it
            // from here.
            NetcaManager.getInstance().setCloudDeviceCert(certificate);

            //登录云签
            if (!TextUtils.isEmpty(pin)) {
                // When pin is given, login happens right after mounting. A login exception turns
                // the whole call into a failure even though the mount has already taken effect.
                deviceSetInterface.loginCloudDevice(certificate, pin);
            }
            MapBuilder builder = MapBuilder.create();
            builder.put("jsonResult", jsonResult);
            BaseBridgeHandler.handlerSuccess(callBackInfo, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "插入云设备失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Signs an in-memory string and returns the signature Base64-encoded under result. content is
     * signed as the raw bytes of the string itself and is not Base64-decoded, except in hash mode.
     * isSignedData takes precedence over isHash.
     */
    private void pSign(BridgeContext bridgeContext, JsonObject data, BridgeCallback callback) {
        try {
            String contentBase64 = optString(data, "content");
            String certCode = optString(data, "certCode");
            String pin = optString(data, "pin");
            boolean isSignedData = optBoolean(data, "isSignedData");
            boolean isDetached = optBoolean(data, "isDetached");
            boolean isHashValue = optBoolean(data, "isHash");

            if (TextUtils.isEmpty(contentBase64) || TextUtils.isEmpty(certCode) || TextUtils.isEmpty(pin)) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "签名参数不能为空");
                return;
            }
            Certificate certificate = findCertificateByCode(certCode);
            if (certificate == null) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                return;
            }

            int algorithm;
            if (NetcaManager.getInstance().getCertInterface().isSm2(certificate)) {
                algorithm = 25;
            } else {
                algorithm = 4;
            }

            // For example, content "aGk=" is signed as the four bytes of the text "aGk=", not as
            // the decoded bytes.
            byte[] signByteValue = contentBase64.getBytes();

            byte[] ret;
            if (isSignedData) {
                SignedDataSignInterface signedDataSignInterface = NetcaManager.getInstance().getCrypto().getSignedDataSignInterface();
                signedDataSignInterface.setDetached(isDetached);//是否分离
                signedDataSignInterface.setSignCertificate(certificate);
                signedDataSignInterface.setSignAlgorithm(0, algorithm);
                signedDataSignInterface.setIncludeCertOption(2);
                // A single sign call takes the PIN together with the data. The setters above must
                // run before it.
                ret = signedDataSignInterface.sign(pin, signByteValue, 0, signByteValue.length);
            } else {
                SignatureInterface signatureInterface = NetcaManager.getInstance().getCrypto().getSignatureInterface();
                signatureInterface.init(algorithm, certificate, pin);
                // Only in hash mode is content Base64-decoded and passed to signHash as a
                // precomputed digest. "aGk=" is thus passed as the two bytes of "hi".
                if (isHashValue) {
                    ret = signatureInterface.signHash(Base64.decode(contentBase64, Base64.NO_WRAP));
                } else {
                    signatureInterface.signUpdate(signByteValue, 0, signByteValue.length);
                    ret = signatureInterface.sign();
                }
            }
            MapBuilder builder = MapBuilder.create();
            builder.put("result", encodeToString(ret));
            BaseBridgeHandler.handlerSuccess(callback, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "pSign签名失败:" + e.getMessage());
        }
    }

    /**
     * Verifies a string signature and returns result true or false. signedContent is always
     * Base64-decoded, while plainContent is used as the raw bytes of the string, which matches how
     * pSign signs. Hash mode is refused with GD_FUNCTION_NOT_IMPL unless isSignedData is also set.
     */
    private void pVerify(BridgeContext bridgeContext, JsonObject data, BridgeCallback callback) {
        try {
            String contentBase64 = optString(data, "plainContent");
            String signedContentBase64 = optString(data, "signedContent");
            String certCode = optString(data, "certCode");
            String pin = optString(data, "pin");
            boolean isSignedData = optBoolean(data, "isSignedData");
            optBoolean(data, "isDetached");
            boolean isHashValue = optBoolean(data, "isHash");
            if (TextUtils.isEmpty(signedContentBase64)) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "signedContent参数不能为空");
                return;
            }

            // Decoding happens before the plainContent check. Malformed Base64 in signedContent
            // therefore ends as GD_INNER_ERROR even when plainContent is also missing.
            byte[] signature = Base64.decode(signedContentBase64, Base64.NO_WRAP);
            boolean ret;
            if (TextUtils.isEmpty(contentBase64)) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "plainContent签名原文不能为空");
                return;
            }
            if (isSignedData) {
                SignedDataVerifyInterface signedDataVerifyInterface =
                        NetcaManager.getInstance().getCrypto().getSignedDataVerifyInterface();
                // The signed-data branch does not read certCode and checks the signature against
                // the content bytes alone.
                ret = signedDataVerifyInterface.signedDataVerify(contentBase64.getBytes(), signature);
            } else if (isHashValue) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_FUNCTION_NOT_IMPL, "verifyHash未实现");
                return;
            } else {
                Certificate certificate = findCertificateByCode(certCode);
                if (certificate == null) {
                    BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                    return;
                }
                int algorithm;
                if (NetcaManager.getInstance().getCertInterface().isSm2(certificate)) {
                    algorithm = 25;
                } else {
                    algorithm = 4;
                }

                SignatureInterface signatureInterface = NetcaManager.getInstance().getCrypto().getSignatureInterface();
                // The plain-signature branch uses the same 25/4 algorithm choice as pSign and
                // passes the pin exactly as it was read, possibly empty.
                signatureInterface.init(algorithm, certificate, pin);
                byte[] signByteValue = contentBase64.getBytes();
                signatureInterface.verifyUpdate(signByteValue, 0, signByteValue.length);
                ret = signatureInterface.verify(signature);
            }

            MapBuilder builder = MapBuilder.create();
            builder.put("result", ret);
            BaseBridgeHandler.handlerSuccess(callback, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "pVerify校验失败:" + e.getMessage());
        }
    }

    /**
     * Synchronized on the handler. Returns the fields of one certificate in a single map. A null
     * result from parseCertInfo is a failure here, whereas parseCertificateList keeps such entries
     * without their certInfo fields. Unlike the list form, this map has no certCode, since the
     * caller already has it.
     */
    private synchronized void parseCert(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String certCode = optString(data, "certCode");
            if (TextUtils.isEmpty(certCode)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "解析证书参数不能为空");
                return;
            }
            Logger2.debug("-------->解析证书:%s", certCode);
            Certificate certificate = findCertificateByCode(certCode);
            if (certificate == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                return;
            }

            CertInterface certInterface = NetcaManager.getInstance().getCertInterface();
            BelrerixCertInfo certInfo = certInterface.parseCertInfo(certificate);
            if (certInfo == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                return;
            }

            MapBuilder builder = MapBuilder.create();
            builder.put("version", certificate.getVersion());
            builder.put("isValid", certificate.isInValidity());
            builder.put("subject", certificate.getSubject());
            builder.put("subjectO", certificate.getSubjectO());
            builder.put("subjectCN", certificate.getSubjectCN());
            builder.put("issuer", certificate.getIssuer());
            builder.put("validityStart", certificate.getValidityStart().getTime());
            builder.put("validityEnd", certificate.getValidityEnd().getTime());
            builder.put("isSM2", certInterface.isSm2(certificate));
            builder.put("SN", certInfo.getSn());
            builder.put("subjectDisplayName", certInfo.getSubjectDisplayName());
            builder.put("isEncCert", certInfo.isEncCert());
            builder.put("isSignCert", certInfo.isSignCert());
            builder.put("thumbprintMD5", certInfo.getThumbprintMD5());
            builder.put("thumbprintSHA1", certInfo.getThumbprintSHA1());
            builder.put("thumbprintSHA256", certInfo.getThumbprintSHA256());
            builder.put("thumbprintSHA512", certInfo.getThumbprintSHA512());
            BaseBridgeHandler.handlerSuccess(callBackInfo, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "解析证书失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Turns certificates into maps for the page. Each map carries certCode as the Base64 of the
     * DER encoding, so the page can pass the string back to other actions. A null or empty input
     * returns an empty list, never null.
     */
    private List<Map<String, Object>> parseCertificateList(List<Certificate> certificates) throws PkiException {
        List<Map<String, Object>> result = new ArrayList<>();

        if (certificates == null || certificates.isEmpty()) {
            return result;
        }

        CertInterface certInterface = NetcaManager.getInstance().getCertInterface();

        MapBuilder builder;
        for (Certificate certificate : certificates) {
            // Null entries are skipped, so [certA, null, certB] gives two maps in input order.
            if (certificate == null) {
                continue;
            }
            BelrerixCertInfo certInfo = certInterface.parseCertInfo(certificate);
            builder = MapBuilder.create();
            builder.put("certCode", encodeToString(certificate.derEncode()));
            builder.put("version", certificate.getVersion());
            builder.put("isValid", certificate.isInValidity());
            builder.put("subject", certificate.getSubject());
            builder.put("subjectO", certificate.getSubjectO());
            builder.put("subjectCN", certificate.getSubjectCN());
            builder.put("issuer", certificate.getIssuer());
            builder.put("validityStart", certificate.getValidityStart().getTime());
            builder.put("validityEnd", certificate.getValidityEnd().getTime());
            builder.put("isSM2", certInterface.isSm2(certificate));
            // When parseCertInfo returns null, the entry still appears but without
            // subjectDisplayName, SN, the sign/enc flags and the thumbprints.
            if (certInfo != null) {
                builder.put("subjectDisplayName", certInfo.getSubjectDisplayName());
                builder.put("SN", certInfo.getSn());
                builder.put("isEncCert", certInfo.isEncCert());
                builder.put("isSignCert", certInfo.isSignCert());
                builder.put("thumbprintMD5", certInfo.getThumbprintMD5());
                builder.put("thumbprintSHA1", certInfo.getThumbprintSHA1());
                builder.put("thumbprintSHA256", certInfo.getThumbprintSHA256());
                builder.put("thumbprintSHA512", certInfo.getThumbprintSHA512());
            }
            result.add(builder.build());
        }
        return result;
    }

    private void pdfSign(BridgeContext bridgeContext, JsonObject data, final BridgeCallback callBackInfo) {
        try {
            // The whole payload is turned back into JSON text and parsed into
            // BridgeBelrerixPdfSignParam. The checks then run in this order: payload present,
            // pdfFilePath is a file path and exists, pin, pageIndex, seal image, certificate. Each
            // check fails fast.
            BridgeBelrerixPdfSignParam signParam = JsonUtils.fromJson(String.valueOf(data), BridgeBelrerixPdfSignParam.class);
            if (signParam == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER);
                return;
            }

            if (!PathUtils.isFilePath(signParam.pdfFilePath)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_FUNCTION_NOT_EXISTS, "不支持pdfFilePath类型文件");
                return;
            }

            String realPdfFilePath = PathUtils.toRealPath(signParam.pdfFilePath);
            if (!FileUtils.exists(realPdfFilePath)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_FUNCTION_NOT_EXISTS, "pdfFilePath文件资源加载失败");
                return;
            }

            if (TextUtils.isEmpty(signParam.pin)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "pin码不能为空");
                return;
            }

            // pageIndex must be at least 1, so a missing or zero value is rejected here.
            if (signParam.pageIndex <= 0) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "pageInde需大于0");
                return;
            }

            String imageFilePath = signParam.imageFilePath;
            if (TextUtils.isEmpty(imageFilePath) && TextUtils.isEmpty(signParam.byteSeal)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "签章图片不能为空");
                return;
            }

            byte[] byteSeal = null;
            // byteSeal takes precedence over imageFilePath when both are given. A data URL such as
            // "data:image/png;base64,AAAA" keeps only the part after the first comma, and a bare
            // Base64 string is used whole.
            if (!TextUtils.isEmpty(signParam.byteSeal)) {
                String base64Str = signParam.byteSeal;
                base64Str = base64Str.contains(",") ? base64Str.split(",")[1] : base64Str;
                byteSeal = Base64.decode(base64Str, Base64.NO_WRAP);
            } else if (PathUtils.isFilePath(imageFilePath)) {
                String realImageFilePath = PathUtils.toRealPath(imageFilePath);
                if (FileUtils.isFile(realImageFilePath)) {
                    byteSeal = FileUtils.readBytes(realImageFilePath);
                }
            }

            // This check catches both a missing image and Base64 that decodes to zero bytes.
            if (byteSeal == null || byteSeal.length == 0) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "签章图片解析失败");
                return;
            }

            Certificate certificate = findCertificateByCode(signParam.certCode);
            if (certificate == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INVALID_PARAMETER_TYPE, "未找到certCode对应证书");
                return;
            }

            //验证证书有效性
            List<byte[]> ocspResults = null;
            // With needVerifyCert set, the OCSP response for the certificate must be non-empty,
            // and it is passed on as a one-element list. Without it, null is passed instead.
            if (signParam.needVerifyCert) {
                byte[] ocspResult = NetcaManager.getInstance().getCertInterface().verifyCertByOcsp(certificate, signParam.ocspURL);
                if (ocspResult == null || ocspResult.length == 0) {
                    BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_EMPTY_DATA_RETURNED, "签名证书验证失败");
                    return;
                }
                ocspResults = Collections.singletonList(ocspResult);
            }

            //签名
            String signFilePath = PathUtils.createFilePath(bridgeContext.getContext(), UUID.randomUUID() + ".signed.pdf");
            // The signed output goes to a new file named by a random UUID with the suffix
            // .signed.pdf. The trailing arguments pass page index, field name, and then left, top,
            // width and height from the param object in that order.
            NetcaManager.getInstance().getCrypto().getPdfSignInterface().signPDFFile(
                    realPdfFilePath
                    , byteSeal
                    , signFilePath
                    , certificate
                    , signParam.pin
                    , null
                    , ocspResults
                    , signParam.TSAUrl
                    , signParam.pageIndex, signParam.filedName
                    , signParam.left, signParam.top, signParam.width, signParam.height
            );

            MapBuilder builder = MapBuilder.create();
            builder.put("signFilePath", PathUtils.toBridgePath(signFilePath));
            BaseBridgeHandler.handlerSuccess(callBackInfo, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "PDF签名失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Polls the mobile-sign service for pending business and answers from onPollingComplete. On
     * code 1 the reply holds opCerts and model, and model is null when the service returned no
     * business model. Any other code is passed through with its message.
     */
    private void pollingBusiness(BridgeContext bridgeContext, JsonObject data, final BridgeCallback callBackInfo) {
        try {
            NetcaManager.getInstance().getMobileSign().pollingBusinessData(new EmptyMobileSignCallback() {
                @Override
                public void onPollingComplete(int code, String message, MobileSignBusinessParamModel info,
                                              MobileSignBusinessModel mobileSignModel) {

                    // info may be null. In that case opCerts stays null, and parseCertificateList
                    // turns it into an empty list for the reply.
                    List<Certificate> opCerts = null;
                    if (info != null) {
                        opCerts = info.getOperateCertList();
                    }
                    Logger2.debug("---->onPollingComplete: code:%s, message:%s, opCerts:%s",
                            code, message, opCerts == null ? "空" : opCerts.size());
                    if (1 == code) {
                        try {
                            Map<String, Object> modeMap = null;
                            if (mobileSignModel != null) {
                                List<Map<String, Object>> dataAbstractsList = new ArrayList<>();
                                MapBuilder dataInfo;
                                List<MobileSignBusinessDataModel> dataAbstracts = mobileSignModel.getDataAbstracts();
                                if (dataAbstracts != null && !dataAbstracts.isEmpty()) {
                                    MobileSignBusinessDataModel dataModel;
                                    Map<String, Object> dataMap;
                                    // Each data abstract becomes a map with id, title and content,
                                    // in the order the service listed them.
                                    for (MobileSignBusinessDataModel value : dataAbstracts) {
                                        dataModel = value;
                                        dataInfo = MapBuilder.create();
                                        dataInfo.put("id", dataModel.getId());
                                        dataInfo.put("title", dataModel.getTitle());
                                        dataInfo.put("content", dataModel.getContent());
                                        dataMap = dataInfo.build();
                                        dataAbstractsList.add(dataMap);
                                    }
                                }
                                // The map is sized for its two keys. It stays empty when
                                // getMergeInfo is null, so the page still receives an object and
                                // not null.
                                Map<String, Object> mergeInfo = new HashMap<>(2);
                                if (mobileSignModel.getMergeInfo() != null) {
                                    mergeInfo.put("sum", mobileSignModel.getMergeInfo().getSum());
                                    mergeInfo.put("index", mobileSignModel.getMergeInfo().getIndex());
                                }

                                MapBuilder modeInfo = MapBuilder.create();
                                modeInfo.put("reqId", mobileSignModel.getReqId());
                                modeInfo.put("proId", mobileSignModel.getProId());
                                modeInfo.put("status", mobileSignModel.getStatus());
                                modeInfo.put("dataAbstracts", dataAbstractsList);
                                modeInfo.put("mergeInfo", mergeInfo);
                                modeMap = modeInfo.build();
                            }


                            MapBuilder builder = MapBuilder.create();
                            // A PkiException thrown while parsing certificates inside the callback
                            // is caught right here. Without that catch it would escape the
                            // callback and never reach the page.
                            builder.put("opCerts", parseCertificateList(opCerts));
                            builder.put("model", modeMap);
                            BaseBridgeHandler.handlerSuccess(callBackInfo, builder.build());
                        } catch (Exception e) {
                            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "轮询业务数据失败, 错误信息:" + e.getMessage());
                        }
                    } else {
                        BaseBridgeHandler.handlerFail(callBackInfo, code, message);
                    }

                }
            });
        } catch (Exception exception) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "轮询业务数据失败, 错误信息:" + exception.getMessage());
        }
    }

    /**
     * Lists installed certificates. needCertInfo false returns Base64 DER strings; true returns
     * full maps from parseCertificateList.
     */
    private void queryCert(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String certType = optString(data, "type");
            boolean parseCertInfo = optBoolean(data, "needCertInfo");

            BelrerixCryptoInterface belrerixCryptoInterface = NetcaManager.getInstance().getCrypto();
            belrerixCryptoInterface.refresh();
            CertInterface certInterface = belrerixCryptoInterface.getCertInterface();

            //获取全部的证书
            List<Certificate> allCert = new ArrayList<>();

            //所有签名证书
            if (certType == null || "signCert".equals(certType)) {
                // A null type collects both lists, "signCert" or "encCert" collects one, and any
                // other value collects none, which gives an empty certs list.
                List<Certificate> signCertLst = certInterface.getSignCertList();
                if (signCertLst != null && signCertLst.size() > 0) {
                    allCert.addAll(signCertLst);
                }
            }

            //所有加密证书
            if (certType == null || "encCert".equals(certType)) {
                List<Certificate> encCertLst = certInterface.getEncCertList();
                if (encCertLst != null && encCertLst.size() > 0) {
                    // Signing certificates come before encryption certificates, and a certificate
                    // present in both lists appears twice.
                    allCert.addAll(encCertLst);
                }
            }

            List<Object> result = new ArrayList<>();
            if (parseCertInfo) {
                result.addAll(parseCertificateList(allCert));
            } else {
                for (Certificate certificate : allCert) {
                    result.add(encodeToString(certificate.derEncode()));
                }
            }

            MapBuilder builder = MapBuilder.create();
            builder.put("certs", result);
            BaseBridgeHandler.handlerSuccess(callBackInfo, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "查询证书失败, 错误信息:" + e.getMessage());
        }
    }

    private void queryDevices(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            BelrerixCryptoInterface belrerixCryptoInterface = NetcaManager.getInstance().getCrypto();
            belrerixCryptoInterface.refresh();
            DeviceSetInterface deviceSet = belrerixCryptoInterface.getDeviceSetInterface();
            // Both the crypto interface and the device set are refreshed before the list is read.
            deviceSet.refresh();
            List<DeviceInterface> devices = deviceSet.getDeviceList();
            List<String> deviceList = new ArrayList<>();
            int deviceType;
            for (DeviceInterface device : devices) {
                deviceType = device.getDeviceType();
                // Only devices whose getDeviceType() returns 67 are reported, each as
                // "type#serial". For example, serial ABC gives "67#ABC".
                if (deviceType == 67) {
                    deviceList.add(String.format("%s#%s", deviceType, device.getDeviceSN()));
                }
            }
            MapBuilder builder = MapBuilder.create();
            builder.put("devices", deviceList);
            BaseBridgeHandler.handlerSuccess(callBackInfo, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "查询设备失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Registers the administrator key with the PIN-management object. pin is required, and the
     * value read from phone is passed as the first argument.
     */
    private void regPinManagerSoPin(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String pin = optString(data, "pin");
            String seriNo = optString(data, "phone");
            if (TextUtils.isEmpty(pin)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "注册管理员密钥pin码不能为空");
                return;
            }

            DeviceInterface device = NetcaManager.getInstance().getDevice();
            if (device == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "设备未创建");
                return;
            }
            PinManageSystemInterface pinManageSystem = NetcaManager.getInstance().getPinManageSystem();
            pinManageSystem.setDevice(device);

            // A missing phone becomes an empty string rather than null.
            pinManageSystem.registerSoPin(seriNo == null ? "" : seriNo, pin);
            BaseBridgeHandler.handlerSuccess(callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "注册管理员密钥失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Produces a certificate request string from the device and returns it under p10. dn is read
     * but not checked, so it may be empty or null when it reaches genP10.
     */
    private void requireCert(BridgeContext bridgeContext, JsonObject data, BridgeCallback callback) {
        try {
            DeviceInterface device = NetcaManager.getInstance().getDevice();
            if (device == null) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "设备未创建");
                return;
            }
            String pin = optString(data, "pin");
            String subjectDN = optString(data, "dn");
            if (TextUtils.isEmpty(pin)) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "请求证书pin码不能为空");
                return;
            }

            // The values 256 and 25 are fixed for every request made through this action.
            String p10 = device.genP10(pin, subjectDN, 256, 25);

            MapBuilder builder = MapBuilder.create();
            builder.put("p10", p10);
            BaseBridgeHandler.handlerSuccess(callback, builder.build());
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "重置用户口令失败, 错误信息:" + e.getMessage());
        }
    }

    private void setCloudDeviceSealType(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            int sealType = optInteger(data, "sealType");
            // sealType goes straight to the device set without any range check.
            NetcaManager.getInstance().getCrypto().getDeviceSetInterface().setCloudDeviceSealType(sealType);
            BaseBridgeHandler.handlerSuccess(callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "设置云设备签章类型失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Synchronized on the handler and listed in MAIN_THREAD_METHOD_LIST, so it runs on the UI
     * thread. url must be non-empty, and its format is not checked.
     */
    private synchronized void setPinManagerSetUrl(BridgeContext bridgeContext, JsonObject data, BridgeCallback callback) {
        try {
            String url = optString(data, "url");
            if (TextUtils.isEmpty(url)) {
                BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "口令管理系统地址不能为空");
                return;
            }

            NetcaManager.getInstance().getCrypto().setPinManageSystemAddr(url);
            BaseBridgeHandler.handlerSuccess(callback);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "设置口令管理系统服务器地址失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Starts a mobile-sign session from a QR code and answers from onInitComplete. qrcode is
     * required, and organCerts is an optional array of certCode strings.
     */
    private void signInit(BridgeContext bridgeContext, JsonObject data, final BridgeCallback callback) {
        String qrcode = optString(data, "qrcode");
        if (TextUtils.isEmpty(qrcode)) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "签名系统初始化qrcode不能为空");
            return;
        }

        try {
            final List<Certificate> organCerts;
            // An absent or empty array passes null rather than an empty list. Entries that are
            // null are skipped.
            JsonArray array = optJsonArray(data, "organCerts");
            if (array != null && array.size() > 0) {
                organCerts = new ArrayList<>();
                int size = array.size();
                JsonElement element;
                for (int i = 0; i < size; i++) {
                    element = array.get(i);
                    if (element != null) {
                        // An entry that is not a JSON string makes getAsString throw, and the
                        // whole call then fails with GD_INNER_ERROR.
                        Certificate certificate = findCertificateByCode(element.getAsString());
                        if (certificate != null) {
                            organCerts.add(certificate);
                        }
                    }
                }
            } else {
                organCerts = null;
            }

            NetcaManager.getInstance().getMobileSign().mobileSignInit(qrcode, organCerts, new EmptyMobileSignCallback() {
                @Override
                public void onInitComplete(int code, String signInitErrMsg, MobileSignBusinessParamModel info) {
                    List<Certificate> authCerts = null;
                    if (info != null) {
                        authCerts = info.getAuthCertList();
                    }
                    Logger2.debug("---->signInit: code:%s, message:%s, authCerts:%s",
                            code, signInitErrMsg, authCerts == null ? "空" : authCerts.size());

                    // Success needs both code 1 and non-null info. Code 1 with null info goes to
                    // handlerFail with code 1 and the service's message.
                    if (1 == code && info != null) {
                        try {
                            MapBuilder builder = MapBuilder.create();
                            builder.put("authCerts", parseCertificateList(authCerts));
                            builder.put("needAuth", info.isNeedAuth());
                            builder.put("needUploadSeal", info.isNeedUploadSeal());
                            builder.put("needUploadCert", info.isNeedUploadCert());
                            builder.put("sealType", info.getSealType());
                            builder.put("opCerts", parseCertificateList(info.getOperateCertList()));
                            builder.put("authCerts", parseCertificateList(authCerts));

                            BaseBridgeHandler.handlerSuccess(callback, builder.build());
                        } catch (Exception e) {
                            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "调用移动签名系统初始化失败, 错误信息:" + e.getMessage());
                        }
                    } else {
                        BaseBridgeHandler.handlerFail(callback, code, signInitErrMsg);
                    }
                }

            });
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "调用移动签名系统初始化失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Synchronized on the handler. Unmounts the cloud device named by param and clears the stored
     * cloud certificate whichever device param named, so loginCloudDevice fails until another
     * mount. param leaves the mounted set only after the unmount succeeded.
     */
    private synchronized void unMountCloudDevice(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String param = optString(data, "param");
            if (TextUtils.isEmpty(param)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "param 不可为空");
                return;
            }
            NetcaManager.getInstance().getCrypto().getDeviceSetInterface().unMountCloudDevice(param);
            NetcaManager.getInstance().setCloudDeviceCert(null);
            NetcaManager.getInstance().removeMountedParam(param);
            BaseBridgeHandler.handlerSuccess(callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "移除云设备失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Resets the user PIN through the PIN-management object. signature and newUserPin are passed
     * on as read, without emptiness checks, and only the device is required.
     */
    private void unlockUserPin(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String signed = optString(data, "signature");
            String newPin = optString(data, "newUserPin");

            DeviceInterface device = NetcaManager.getInstance().getDevice();
            if (device == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "设备未创建");
                return;
            }
            PinManageSystemInterface pinManageSystem = NetcaManager.getInstance().getPinManageSystem();
            pinManageSystem.setDevice(device);
            pinManageSystem.unlockUserPin(signed, newPin);
            BaseBridgeHandler.handlerSuccess(callBackInfo);
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "重置用户口令失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Uploads data to the mobile-sign service and answers from onUploadDataComplete. dataType 2
     * uploads the certificate's DER bytes and 1 uploads a seal image. Any other non-negative type
     * uploads null bytes, for example dataType 0 passes null.
     */
    private void uploadData(BridgeContext bridgeContext, JsonObject data, final BridgeCallback callback) {
        final int dataType = optInteger(data, "dataType", -1);
        final String certCode = optString(data, "certCode");
        final String sealData = optString(data, "sealData");
        // A missing dataType defaults to -1 and is rejected here, along with any other negative
        // value.
        if (dataType < 0) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "上传数据参数，dataType参数错误");
            return;
        }
        try {
            byte[] byteValue = null;
            if (dataType == 2) {
                if (TextUtils.isEmpty(certCode)) {
                    BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "上传数据参数，certCode不可为空");
                    return;
                }
                Certificate certificate = findCertificateByCode(certCode);
                if (certificate == null) {
                    BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INVALID_PARAMETER_TYPE, "上传数据参数, 未找到certCode对应证书");
                    return;
                }
                byteValue = certificate.derEncode();
            }
            if (dataType == 1) {
                if (TextUtils.isEmpty(sealData)) {
                    BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "上传数据参数，sealData不可为空");
                    return;
                }
                //支持本地文件或者Base64数据上传
                if (PathUtils.isFilePath(sealData)) {
                    // A file path is read as raw bytes. Other strings are treated as Base64, and a
                    // data-URL prefix is stripped at the first comma as in pdfSign.
                    byteValue = FileUtils.readBytes(PathUtils.toRealPath(sealData));
                } else {
                    String imgBase64 = sealData.contains(",") ? sealData.split(",")[1] : sealData;
                    byteValue = Base64.decode(imgBase64, Base64.NO_WRAP);
                }
                // This check catches a missing file and Base64 that decodes to nothing.
                if (byteValue == null || byteValue.length == 0) {
                    BaseBridgeHandler.handlerFail(callback, BridgeError.GD_NON_EMPTY_PARAMETER, "上传数据参数，签章图片不存在");
                    return;
                }
            }
            byte[] finalByteValue = byteValue;
            NetcaManager.getInstance().getMobileSign().uploadData(dataType, finalByteValue, new EmptyMobileSignCallback() {
                @Override
                public void onUploadDataComplete(int code, String errMsg) {
                    if (1 == code) {
                        BaseBridgeHandler.handlerSuccess(callback);
                    } else {
                        BaseBridgeHandler.handlerFail(callback, code, errMsg);
                    }
                }
            });
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callback, BridgeError.GD_INNER_ERROR, "上传数据参数失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * Checks the current device's PIN. A false result is a failure whose message ends with the
     * value of getPwdRetryNumber.
     */
    private void verifyPin(BridgeContext bridgeContext, JsonObject data, BridgeCallback callBackInfo) {
        try {
            String pin = optString(data, "pin");
            if (TextUtils.isEmpty(pin)) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_NON_EMPTY_PARAMETER, "验证设备pin码 pin码不可为空");
                return;
            }

            DeviceInterface device = NetcaManager.getInstance().getDevice();
            if (device == null) {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "设备未创建");
                return;
            }
            if (device.verifyPin(pin)) {
                BaseBridgeHandler.handlerSuccess(callBackInfo);
            } else {
                BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "验证设备pin码失败, 重试次数:" + device.getPwdRetryNumber());
            }
        } catch (Exception e) {
            BaseBridgeHandler.handlerFail(callBackInfo, BridgeError.GD_INNER_ERROR, "验证设备pin码失败, 错误信息:" + e.getMessage());
        }
    }

    /**
     * All four entry points have the same body, so the action set is not split among them. Any
     * action name reaches the matching private method through any of the four. Nothing more
     * happens when checkHandlerEmptyParam returns true.
     */
    @BridgeMethod(serialThread = true)
    public void belrerixCertificate(BridgeContext bridgeContext, DGBridgeCall<BridgeBelrerixParam> call, BridgeCallback callback) {
        if (checkHandlerEmptyParam(callback, call)) {
            return;
        }
        BridgeBelrerixParam data = call.getParam();
        invokeAction(bridgeContext, data.getAction(), data.getData(), callback);

    }

    /**
     * Delegates to invokeAction exactly as belrerixCertificate does. The entry point chosen has no
     * effect on which action runs.
     */
    @BridgeMethod(serialThread = true)
    public void belrerixDevice(BridgeContext bridgeContext, DGBridgeCall<BridgeBelrerixParam> call, BridgeCallback callback) {
        if (checkHandlerEmptyParam(callback, call)) {
            return;
        }
        BridgeBelrerixParam data = call.getParam();
        invokeAction(bridgeContext, data.getAction(), data.getData(), callback);
    }

    @BridgeMethod(serialThread = true)
    public void belrerixMobileSign(BridgeContext bridgeContext, DGBridgeCall<BridgeBelrerixParam> call, BridgeCallback callback) {
        if (checkHandlerEmptyParam(callback, call)) {
            return;
        }
        BridgeBelrerixParam data = call.getParam();
        invokeAction(bridgeContext, data.getAction(), data.getData(), callback);
    }

    @BridgeMethod(serialThread = true)
    public void belrerixSigned(BridgeContext bridgeContext, DGBridgeCall<BridgeBelrerixParam> call, BridgeCallback callback) {
        if (checkHandlerEmptyParam(callback, call)) {
            return;
        }
        BridgeBelrerixParam data = call.getParam();
        invokeAction(bridgeContext, data.getAction(), data.getData(), callback);
    }

    /**
     * Gives every MobileSignCallback result an empty body, so each asynchronous action overrides
     * only the result it waits for. A result delivered to a method that the subclass did not
     * override is ignored, and that request's callback is never answered from it.
     */
    public static class EmptyMobileSignCallback implements MobileSignCallback {
        @Override
        public void onInitComplete(int code, String signInitErrMsg, MobileSignBusinessParamModel info) {
        }

        @Override
        public void onAuthComplete(int code, String authErrMsg) {
        }

        @Override
        public void onPollingComplete(int code, String pollingErrMsg, MobileSignBusinessParamModel info,
                                      MobileSignBusinessModel mobileSignModel) {

        }

        @Override
        public void onDealBusinessComplete(int code, String dealBusinessErrMsg) {

        }

        @Override
        public void onUploadDataComplete(int code, String uploadDataErrMsg) {

        }
    }
}
