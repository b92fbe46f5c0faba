/* Stand-in for the QQ open SDK (Tencent Open API, com.tencent.tauth; no registry serves it): the listener a QQ share answers to. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
