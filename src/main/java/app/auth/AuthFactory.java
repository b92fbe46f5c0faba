/*
 * Chooses the AuthStrategy for a verification from a type string: "zaltalor", "wx_yxq" and
 * "dynamic" each map to their own handler bound to the given activity, and any other value, null
 * included, falls back to the token handler.
 */
package app.auth;

import android.text.TextUtils;

import app.auth.verify.AuthStrategy;
import app.auth.verify.ZaltalorAuthHandler;
import app.auth.verify.VerifyFaceHandler;
import app.auth.verify.WechatMiniProgramHandler;
import app.auth.verify.TokenAuthHandler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 认证工厂
 */
public class AuthFactory {


    public static AuthStrategy create(AppCompatActivity mHostContext, String type) {
        if (TextUtils.equals("zaltalor", type)) {
            return new ZaltalorAuthHandler(mHostContext);
        } else if (TextUtils.equals("wx_yxq", type)) {
            return new WechatMiniProgramHandler(mHostContext);
        } else if (TextUtils.equals("dynamic", type)) {
            return new VerifyFaceHandler(mHostContext);
        }
        return new TokenAuthHandler(mHostContext);
    }
}
