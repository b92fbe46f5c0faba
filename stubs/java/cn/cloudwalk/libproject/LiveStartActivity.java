/*
 * Stand-in for the CloudWalk liveness SDK's liveness screen. No camera here: the face is the image
 * file the run names in the system property "cloudwalk.face.image". The run is refused with 718
 * without a licence, and with 30000 when the environment check is on and an su binary is present;
 * a readable image passes with its bytes as the best face and a digest of them as hack params; no
 * readable image fails with 710. The screen finishes after answering the config's callback.
 */
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import cn.cloudwalk.libproject.callback.FrontDetectCallback;
import cn.cloudwalk.libproject.code.CwLiveCode;
import cn.cloudwalk.libproject.config.CwLiveConfig;
import cn.cloudwalk.libproject.entity.ErrorInfo;
import cn.cloudwalk.libproject.entity.LiveInfo;

public class LiveStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CwLiveConfig config = CwLiveConfig.started();
        FrontDetectCallback callback = config == null ? null : config.frontDetectCallback;
        if (callback != null) {
            run(config, callback);
        }
        finish();
    }

    private void run(CwLiveConfig config, FrontDetectCallback callback) {
        if (TextUtils.isEmpty(config.licence)) {
            callback.onLivenessFail(new ErrorInfo(CwLiveCode.LICENCE_FAIL));
            return;
        }
        if (config.checkEnvironment && (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists())) {
            callback.onLivenessFail(new ErrorInfo(CwLiveCode.UNSAFE_ENVIRONMENT));
            return;
        }
        byte[] face = null;
        String path = System.getProperty("cloudwalk.face.image");
        try {
            if (path != null && new File(path).isFile()) {
                face = Files.readAllBytes(new File(path).toPath());
            }
        } catch (Exception ignored) {
        }
        if (face == null || BitmapFactory.decodeByteArray(face, 0, face.length) == null) {
            callback.onLivenessFail(new ErrorInfo(CwLiveCode.NO_FACE));
            return;
        }
        try {
            String hackParams = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(face), Base64.NO_WRAP);
            callback.onLivenessSuccess(new LiveInfo(face, hackParams));
        } catch (Exception e) {
            callback.onLivenessFail(new ErrorInfo(CwLiveCode.NO_FACE));
        }
    }
}
