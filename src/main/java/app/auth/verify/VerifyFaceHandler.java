/*
 * Routes face verification either to the mini program or to the Zaltalor flow, choosing by the
 * verify face type read once at construction. handle runs the chosen handler's authenticate and
 * passes on this instance's callback. verifyWithListener runs the listener-based variant instead
 * and tags a successful result with the path that produced it. Each sub-handler gets the activity
 * this handler still holds, which may be null.
 */
package app.auth.verify;

import android.text.TextUtils;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.auth.bean.DGAuthContent;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.AuthConfigBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Chooses WeChat mini program or Zaltalor face verification from the configured verifyFaceType,
 * defaulting to "mp".
 */
public class VerifyFaceHandler extends BaseAuthHandler {
    /**
     * Set once in the constructor and never empty afterwards because of the "mp" default.
     */
    public String verifyFaceType;

    public VerifyFaceHandler(androidx.appcompat.app.AppCompatActivity activity) {
        super(activity);
        IDGConfigService configService = DGServiceManager.get(IDGConfigService.class);
        if (configService != null) {
            AuthConfigBean authConfigBean = configService.getAppGlobalConfig().getFaceConfig();
            verifyFaceType = authConfigBean != null ? authConfigBean.getVerifyFaceType() : null;
            // Called only after the type was read, so this instance keeps the value read above
            // whatever refresh fetches.
            configService.refresh();
        }
        if (TextUtils.isEmpty(verifyFaceType)) {
            verifyFaceType = "mp";
        }
    }

    @Override
    public boolean canHandle(DGAuthContent content) {
        // With "h5_sdk", any content is accepted, even content with no mp, Zaltalor or token data.
        if (TextUtils.equals("h5_sdk", verifyFaceType)) {
            return true;
        }
        //token 登录、大白人脸核身、小程序核身任一可用即可处理
        return !(content.getDynamicMp() == null && content.getDynamicZaltalor() == null && TextUtils.isEmpty(content.getToken()));
    }

    @Override
    public void handle(DGAuthContent content) {
        // The mini program is used only when the type is "mp" and mp data exists. Every other case
        // goes to Zaltalor, and a null getDynamicZaltalor then fails with 10001.
        if (content.getDynamicMp() != null && TextUtils.equals("mp", verifyFaceType)) {
            new WechatMiniProgramHandler(getActivity()).authenticate(content.getDynamicMp(), callback);
        } else {
            new ZaltalorAuthHandler(getActivity(), content.getStoreCode(), content.getProcess()).authenticate(content.getDynamicZaltalor(), callback);
        }
    }

    public void verifyWithListener(final DGAuthContent content, final AuthResultListener listener) {
        // Same routing as handle, but the Zaltalor path asks for camera permission first and gets
        // no store code or process.
        if (content.getDynamicMp() != null && TextUtils.equals("mp", verifyFaceType)) {
            new WechatMiniProgramHandler(getActivity()).verifyWithListener(content.getDynamicMp(), new FaceVerifyResultListener("mp", listener));
        } else {
            new ZaltalorAuthHandler(getActivity()).verifyWithCameraPermission(content.getDynamicZaltalor(), new FaceVerifyResultListener("zaltalor", listener));
        }
    }

    public static final class FaceVerifyResultListener implements AuthResultListener {

        /**
         * Path label placed in the success payload, "mp" or "zaltalor", independent of the
         * configured type.
         */
        public final String verifyFaceType;
        public final AuthResultListener listener;

        public FaceVerifyResultListener(String verifyFaceType, AuthResultListener listener) {
            this.verifyFaceType = verifyFaceType;
            this.listener = listener;
        }

        @Override
        public void onResult(boolean isSuccess, int errCode, String errMsg, Object extMsg) {
            // On success the raw payload is wrapped as a map of data and verifyFaceType so callers
            // can tell which flow answered; failures pass through unchanged.
            if (isSuccess) {
                Map<String, Object> resp = new HashMap<>();
                resp.put("data", extMsg);
                resp.put("verifyFaceType", verifyFaceType);
                listener.onResult(true, errCode, errMsg, resp);
            } else {
                listener.onResult(false, errCode, errMsg, extMsg);
            }
        }
    }
}
