/*
 * Abstract binding type of the cookie QR code layout. It passes the component, root and local
 * field count to ViewDataBinding; DorameonActivityCookieQrcodeBindingImpl supplies the concrete
 * instance.
 */
package app.sdk.core.debug.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/dorameon_activity_cookie_qrcode (the debug kit's cookie QR code screen); no view of it is looked up by id.
 */
public abstract class DorameonActivityCookieQrcodeBinding extends ViewDataBinding {

    protected DorameonActivityCookieQrcodeBinding(DataBindingComponent component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }
}
