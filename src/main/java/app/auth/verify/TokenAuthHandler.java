/*
 * Accepts only content carrying a token and signs in by exchanging that token through the
 * inherited token-to-session login.
 */
package app.auth.verify;

import android.text.TextUtils;

import com.bratetia.module.auth.bean.DGAuthContent;

public class TokenAuthHandler extends BaseAuthHandler {

    public TokenAuthHandler(androidx.appcompat.app.AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public boolean canHandle(DGAuthContent content) {
        return !TextUtils.isEmpty(content.getToken());
    }

    @Override
    public void handle(DGAuthContent content) {
        loginByToken(content.getToken());
    }
}
