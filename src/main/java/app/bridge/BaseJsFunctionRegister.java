/*
 * Shared register base that reports the app user agent as the bridge provider and supplies no
 * converter factory.
 */
package app.bridge;

import com.tencent.smtt.bridge.api.IConverter;
import com.tencent.smtt.bridge.api.IJSFunctionRegister;

import app.res.UserAgent;

public abstract class BaseJsFunctionRegister implements IJSFunctionRegister {
    @Override
    public String provider() {
        return UserAgent.INSTANCE.getUserAgent();
    }

    @Override
    public IConverter.Factory converterFactory() {
        return null;
    }
}
