/*
 * Holds the arguments of a file share started by ShowToolbarMenuHandler while a permission request
 * is open. On a grant it calls the handler's shareAfterPermission with those values plus the
 * granted permissions and the all flag. On a denial it defers to PermissionHelper.onDenied.
 */
package app.share.bridge;

import com.bratetia.module.share.bean.BridgeShareWebParam;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;

import app.core.common.permission.PermissionHelper;
import app.core.common.permission.PermissionListener;
import app.core.common.social.share.ShareChannel;

import java.util.List;

public final class ShareFileGrantedListener implements PermissionListener {
  /**
   * Every field is final and fixed by the constructor; the listener keeps no state of its own
   * beyond this snapshot.
   */
  public final ShowToolbarMenuHandler handler;
  public final IBridgeSource source;
  public final BridgeShareWebParam.ShareEntity shareEntity;
  public final ShareChannel resultCallback;
  public final IJSFunctionCallback jsCallback;
  public final String apiName;
  public final boolean needRsp;

  public ShareFileGrantedListener(
      ShowToolbarMenuHandler handler,
      IBridgeSource source,
      BridgeShareWebParam.ShareEntity shareEntity,
      ShareChannel resultCallback,
      IJSFunctionCallback jsCallback,
      String apiName,
      boolean needRsp) {
    this.handler = handler;
    this.source = source;
    this.shareEntity = shareEntity;
    this.resultCallback = resultCallback;
    this.jsCallback = jsCallback;
    this.apiName = apiName;
    this.needRsp = needRsp;
  }

  @Override
  public final void onGranted(List permissions, boolean all) {
    this.handler.shareAfterPermission(
        this.source,
        this.shareEntity,
        this.resultCallback,
        this.jsCallback,
        this.apiName,
        this.needRsp,
        permissions,
        all);
  }

  @Override
  public void onDenied(
      List permissions, boolean never) {
    // The listener itself is handed to the helper together with the denial details.
    PermissionHelper.onDenied(this, permissions, never);
  }
}
