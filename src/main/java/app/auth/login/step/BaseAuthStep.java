package app.auth.login.step;

import app.auth.api.ZaltalorAuthApi;

/**
 * Base for steps that call ZaltalorAuthApi; subclasses use authContext directly.
 */
public abstract class BaseAuthStep implements AuthStep {

    public ZaltalorAuthApi authContext;

    public BaseAuthStep(ZaltalorAuthApi authContext) {
        this.authContext = authContext;
    }

}
