package app.auth.login.step;

import app.auth.api.ZaltalorAuthApi;

/**
 * Base for login steps that call ZaltalorAuthApi; subclasses use authContext directly.
 */
public abstract class BaseLoginStep implements AuthStep {

    public ZaltalorAuthApi authContext;

    public BaseLoginStep(ZaltalorAuthApi authContext) {
        this.authContext = authContext;
    }

}
