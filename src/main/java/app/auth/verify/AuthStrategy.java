/*
 * Contract for an authentication method that takes auth content and reports a JSON result, or a
 * failure code, message and data, through its nested callback.
 */
package app.auth.verify;

import com.bratetia.module.auth.bean.DGAuthContent;
import com.google.gson.JsonObject;

public interface AuthStrategy {
    void authenticate(DGAuthContent content, AuthCallback callback);

    interface AuthCallback {
        void onSuccess(JsonObject data);

        void onFail(int code, String message, Object data);
    }
}
