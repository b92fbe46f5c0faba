/*
 * Keeps a ShareBuilder, a share channel and a share callback while permission is requested. On a
 * grant it starts the share through the static ShareToAppFunction.startShare with the granted list
 * and flag; on a denial it defers to PermissionHelper.onDenied.
 */
package app.share.bridge;

import app.core.common.permission.PermissionHelper;
import app.core.common.permission.PermissionListener;
import lib.app.social.share.core.media.ShareBuilder;
import app.core.library.social.share.ShareCallback;
import app.core.common.social.share.ShareChannel;

import java.util.List;

/**
 * 分享权限监听
 */
public final class ShareGrantedListener implements PermissionListener {

  public final ShareBuilder handler;
  public final ShareChannel resultCallback;
  public final ShareCallback options;

  public ShareGrantedListener(
      ShareBuilder handler, ShareChannel resultCallback, ShareCallback options) {
    this.handler = handler;
    this.resultCallback = resultCallback;
    this.options = options;
  }

  @Override
  public final void onGranted(List permissions, boolean all) {
    // startShare is static, so no ShareToAppFunction instance is needed to finish the share.
    ShareToAppFunction.startShare(handler, resultCallback, this.options, permissions, all);
  }

  @Override
  public void onDenied(
      List permissions, boolean never) {
    PermissionHelper.onDenied(this, permissions, never);
  }
}
