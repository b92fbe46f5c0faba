/*
 * Forwards the outcome of a permission request to an input panel: granted results go straight to
 * the panel's onPermissionGranted, while denials are handed to PermissionHelper.onDenied along
 * with this listener and the never flag.
 */
package chat.input.permission;

import com.bratetia.module.chat.session.module.input.InputPanel;

import app.core.common.permission.PermissionHelper;
import app.core.common.permission.PermissionListener;

import java.util.List;

/**
 * 权限申请回调
 *
 */
public final class InputPanelPermissionListener implements PermissionListener {
    public final InputPanel panel;

    public InputPanelPermissionListener(InputPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onGranted(List permissions, boolean all) {
        this.panel.onPermissionGranted(permissions, all);
    }

    @Override
    public void onDenied(List permissions, boolean never) {
        PermissionHelper.onDenied(this, permissions, never);
    }
}
