/*
 * Holds process-wide face-login state and starts face verification flows. The single instance from
 * getInstance caches the bridge uid and state in fields backed by the key-value store: the setters
 * write both places, the getters reload from the store only while the field is empty, and logout
 * clears both. getAuthType maps the global face config to an auth type string. startFaceAuth turns
 * page content and a cert code into SDK settings and a request and shows them in an
 * AuthHandleFragment, while the other start methods hand the content to a new verification
 * handler.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.auth.bean.DGAuthContent;
import com.bratetia.module.auth.bean.ZaltalorAuthConfig;
import com.bratetia.module.auth.bean.resp.ZaltalorLgoinResp;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AuthConfigBean;

import app.auth.login.step.AuthHandleFragment;
import app.auth.login.step.FaceAuthCallback;
import app.auth.verify.AuthResultListener;
import app.auth.verify.ZaltalorAuthHandler;
import app.auth.verify.VerifyFaceHandler;

import data.storage.KvStore;
import app.common.utils.AppInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

/**
 * 扫脸登录
 */
public class AuthManager {

    /**
     * Cached bridge user id; while it is null or empty, getUid tries the store again.
     */
    public String uid;

    public String state;

    public AuthManager() {

    }

    /**
     * Returns the instance created eagerly in SingletonHolder, so every call gets the same object.
     */
    public static AuthManager getInstance() {
        return AuthManager.SingletonHolder.get();
    }

    public static class SingletonHolder {

        public static final AuthManager INSTANCE = new AuthManager();

        public static AuthManager get() {
            return INSTANCE;
        }
    }

    /**
     * 获取认证类型
     */
    public static String getAuthType() {
        // For example, a verifyFaceType of "tif_sdk" gives "zaltalor" and "h5_sdk" gives "xdAuth",
        // while a missing service, a null face config or any other value gives "mp".
        IDGConfigService iDgConfigService = DGServiceManager.get(IDGConfigService.class);
        if (null != iDgConfigService) {
            AuthConfigBean configBean = iDgConfigService.getAppGlobalConfig().getFaceConfig();
            String verifyFaceType = null;
            if (configBean != null) {
                verifyFaceType = configBean.getVerifyFaceType();
            }
            if (TextUtils.equals("tif_sdk", verifyFaceType)) {
                return "zaltalor";
            } else if (TextUtils.equals("h5_sdk", verifyFaceType)) {
                return "xdAuth";
            }
        }

        return "mp";
    }

    public String getState() {
        // The store is read only while the field is null or empty, so a value set through setState
        // wins; if the store also holds null, the field stays null and the next call reads the
        // store again.
        if (TextUtils.isEmpty(state)) {
            state = KvStore.INSTANCE.getStore().getString("bridge_auth_state", null);
        }
        return state;
    }

    public String getUid() {
        if (TextUtils.isEmpty(uid)) {
            uid = KvStore.INSTANCE.getStore().getString("bridge_auth_uid", null);
        }
        return uid;
    }

    /**
     * Checks only the in-memory field, without the store fallback that getUid uses, so this can be
     * true while a uid is still stored.
     */
    public boolean isUidEmpty() {
        return TextUtils.isEmpty(uid);
    }

    public void startFaceAuth(Context context, DGAuthContent dgAuthContent, ZaltalorLgoinResp.CertCode certCode, FaceAuthCallback callback) {
        // With any other context the method returns without showing anything and without calling
        // the callback, because the auth fragment needs a FragmentActivity host.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        // certCode is dereferenced here, so it must be non-null; its cert code and check sign
        // become the request's cert token and signature.
        AuthRequestContent authContent = ZaltalorRequests.buildAuthContent(dgAuthContent, certCode.getCertCode(), certCode.getCheckSign());
        AuthHandleFragment.showAuth((FragmentActivity) context, buildWiiAuthConfig(dgAuthContent), authContent, callback);
    }

    /**
     * The SDK settings for a face auth or liveness detection of this content: the page's sdkConfig
     * over the defaults.
     */
    public WiiAuthConfigBean buildWiiAuthConfig(DGAuthContent dgAuthContent) {
        ZaltalorAuthConfig sdkConfig = dgAuthContent.getSdkConfig();
        // Debug mode and skipping the safety check both follow the app debug flag. Each sdkConfig
        // value replaces the bean's own value only when it is non-null; for example, useBackCamera
        // true sets cameraFront to false.
        WiiAuthConfigBean configBean = new WiiAuthConfigBean();
        configBean.setIsDebugMode(AppInfo.isDebug());
        configBean.setIsNotSafetyCheck(AppInfo.isDebug());
        if (sdkConfig != null) {
            if (sdkConfig.getUseBackCamera() != null) {
                configBean.setCameraFront(!sdkConfig.getUseBackCamera());
            }
            if (sdkConfig.getAudioSwitch() != null) {
                configBean.setPlaySound(sdkConfig.getAudioSwitch());
            }
            if (sdkConfig.getLiveDetectTime() != null) {
                configBean.setLvdtTimeout(sdkConfig.getLiveDetectTime());
            }
            if (sdkConfig.getLiveDetectActionCount() != null) {
                configBean.setLvdtCount(sdkConfig.getLiveDetectActionCount());
            }
            if (sdkConfig.getLiveDetectStyle() != null) {
                configBean.setLiveType(sdkConfig.getLiveDetectStyle());
            }
        }
        return configBean;
    }

    public void logout() {
        // State and uid are cleared in memory and in the store.
        setUid(null);
        setState(null);
    }

    public void startZaltalorAuth(AppCompatActivity mHostContext, DGAuthContent content, AuthResultListener callback) {
        // A new handler is created for every call, so no handler state carries over between
        // verifications; this path goes through the camera-permission entry point.
        ZaltalorAuthHandler zaltalorAuthHandler = new ZaltalorAuthHandler(mHostContext);
        zaltalorAuthHandler.verifyWithCameraPermission(content, callback);
    }

    public void startDynamicAuth(AppCompatActivity mHostContext, DGAuthContent content, AuthResultListener callback) {
        VerifyFaceHandler faceHandler = new VerifyFaceHandler(mHostContext);
        faceHandler.verifyWithListener(content, callback);
    }

    public void setState(String state) {
        this.state = state;
        // Writes through to the store so that getState can recover the value once the field is
        // empty; passing null also stores null.
        KvStore.INSTANCE.getStore().putString("bridge_auth_state", state);
    }

    public void setUid(String uid) {
        this.uid = uid;
        KvStore.INSTANCE.getStore().putString("bridge_auth_uid", uid);
    }
}
