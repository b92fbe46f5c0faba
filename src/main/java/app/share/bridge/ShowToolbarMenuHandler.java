/*
 * Implements the "showToolbarMenu" bridge call, which opens a bottom-sheet menu for a page and
 * acts on the tag of the tapped item. run accepts only a PageHost source. It builds the panel from
 * the configured moreMenus list, or reuses a cached panel, and collects share data through
 * getShareEntity, which fills missing fields and stores the result back in the page extras. A tap
 * reaches onMenuItemClick. Share tags become a ShareChannel and go through shareByChannel, with a
 * storage permission request first for QQ and QZONE, and then shareMedia. Copy and refresh are
 * handled here, and any other tag is sent to the page as an onToolbarMenu event.
 */
package app.share.bridge;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.library.uikit.DGToast;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.share.bean.BridgeShareWebParam.ShareEntity;
import com.bratetia.module.share.model.SharePanelModel;
import com.bratetia.module.share.model.item.BaseShareItem;
import com.bratetia.module.share.model.item.CopyLinkShareItem;
import com.bratetia.module.share.model.item.QQShareItem;
import com.bratetia.module.share.model.item.QzoneShareItem;
import com.bratetia.module.share.model.item.RefreshShareItem;
import com.bratetia.module.share.model.item.WechatFavoritesShareItem;
import com.bratetia.module.share.model.item.WechatMomentShareItem;
import com.bratetia.module.share.model.item.WechatSessionShareItem;
import com.bratetia.module.share.model.row.SimpleShareRow;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IJSFunctionCallback;
import com.tencent.smtt.bridge.api.JSEventFunction;

import app.core.library.permission.PermissionRequest;
import lib.app.social.share.core.media.ShareBuilder;
import app.core.library.social.share.ShareCallback;
import app.core.common.social.share.ShareChannel;
import app.core.library.social.share.ShareError;
import app.core.library.social.share.error.ShareErrorCode;
import lib.app.social.share.core.media.ShareImage;
import lib.app.social.share.core.media.ShareMedia;
import app.common.thread.MainThreadExecutor;
import app.util.ActivityUtil;
import app.common.utils.ClipboardUtils;
import app.res.ErrorCode;
import app.res.WebViewHost;
import app.bridge.BaseJsFunction;
import app.bridge.page.PageHost;
import share.bridge.StringCallback2;
import app.share.panel.ShareHelper;
import web.loader.UrlLoader;
import json.JsonObject2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享弹窗的代码模块
 */
public class ShowToolbarMenuHandler extends BaseJsFunction<JsonObject2> {

  /**
   * Menu tags are matched three ways: against the config's moreMenus entries, against the tag
   * passed back by a tapped panel item, and in channelFromTag. MENU_SHARE_DINGTALK_SESSION maps to
   * a channel, but buildPanelModel adds no item for it.
   */
  private static final String MENU_COPY_LINK = "menu.copyurl";
  private static final String MENU_REFRESH = "menu.refresh";
  private static final String MENU_SHARE_QQ = "menu.share.qq";
  private static final String MENU_SHARE_QZONE = "menu.share.qzone";
  private static final String MENU_SHARE_WX_SESSION = "menu.share.wxsession";
  private static final String MENU_SHARE_WX_TIMELINE = "menu.share.wxtimeline";
  private static final String MENU_SHARE_WX_FAVORITE = "menu.share.wxfavorite";
  private static final String MENU_SHARE_DINGTALK_SESSION = "menu.share.dtsession";
  /**
   * Keys into the PageHost extras. PAGE_SHARE_DATA is written by getShareEntity. PAGE_SHARE_PANEL
   * is only read here, so a cached panel is used only if a model has been stored under it.
   */
  private static final String PAGE_SHARE_DATA = "page_share_data";
  private static final String PAGE_SHARE_PANEL = "page_share_panel";

  /**
   * JS calls this handler by this name.
   */
  @NonNull
  @Override
  public String funcName() {
    return "showToolbarMenu";
  }

  @Override
  public void run(@NonNull IBridgeSource source, JsonObject2 jsonObject, @NonNull IJSFunctionCallback callback) {
    // Later steps cast the source to PageHost (buildPanelModel, copy link), so any other source is
    // rejected at once with INNER_ERROR.
    if (!(source instanceof PageHost)) {
      callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), "source need impl IBridgePageModel");
      return;
    }
    // 显示分享面板
    SharePanelModel panelModel = buildPanelModel((PageHost) source);
    // Never null here, because the source was already checked to be a PageHost.
    ShareEntity shareEntity = getShareEntity(source);
    // A null model means moreMenus is not configured. In that case no dialog opens and the
    // callback gets no answer.
    if (panelModel != null) {
      // The listener captures this shareEntity instance, which is the same object getShareEntity
      // stored in the page extras.
      StringCallback2 listener = tag -> onMenuItemClick(shareEntity, callback, source, tag);
      Dialog dialog = ShareHelper.createPanelDialog(ActivityUtil.getActivity(source.context()), panelModel, listener);
      dialog.show();
    }
  }

  /**
   * Goes straight on to shareMedia whatever the permission result, so grantedPermissions and
   * allGranted are not read.
   */
  private void delegateShare(IBridgeSource source, ShareEntity shareEntity, ShareChannel share,
                             IJSFunctionCallback callback, String sourceTag, boolean isFromLegacyApi,
                             List<String> grantedPermissions, boolean allGranted) {
    shareMedia(source, shareEntity, share, callback, sourceTag, isFromLegacyApi);
  }

  /**
   * 存储权限申请结束后继续分享
   */
  public void shareAfterPermission(IBridgeSource source, ShareEntity shareEntity, ShareChannel share,
                                   IJSFunctionCallback callback, String sourceTag, boolean isFromLegacyApi,
                                   List<String> grantedPermissions, boolean allGranted) {
    delegateShare(source, shareEntity, share, callback, sourceTag, isFromLegacyApi, grantedPermissions, allGranted);
  }


  /**
   * Branches are tried in order: share channel, copy link, refresh (only for a WebViewHost), then
   * a page event. For example, "menu.copyurl" has no channel and so takes the copy branch, while
   * "menu.refresh" on a source that is not a WebViewHost falls through to the event.
   */
  private void onMenuItemClick(ShareEntity shareEntity, IJSFunctionCallback callback, @NonNull IBridgeSource source, String tag) {
    ShareChannel channel = channelFromTag(tag);
    // Only share channels need share data. Copy link works with a null entity.
    if (shareEntity == null && channel != null) {
      callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "分享数据为空");
      return;
    }
    if (channel != null) {
      shareByChannel(source, shareEntity, channel, callback, tag, true);
    } else if (TextUtils.equals(MENU_COPY_LINK, tag)) {
      // 复制链接
      String copyUrl;
      // With no explicit copyUrl, the URL of the current page is copied.
      if (shareEntity == null || TextUtils.isEmpty(shareEntity.copyUrl)) {
        copyUrl = ((PageHost) source).pageConfig().getPageInfo().getPageUrl();
      } else {
        copyUrl = shareEntity.copyUrl;
      }
      ClipboardUtils.copyText(copyUrl);
      DGToast.showToast(source.context(), "已复制到剪切板");
      callback.onSuccess();
    } else if (TextUtils.equals(MENU_REFRESH, tag) && source instanceof WebViewHost) {
      // 刷新页面
      UrlLoader loader = ((WebViewHost) source).getUrlLoader();
      if (loader != null) {
        loader.reload();
      }
      // Success is reported 100 ms later on the main thread, not synchronously after reload is
      // requested. If there is no loader, success is still reported.
      MainThreadExecutor.postDelayed(100L, callback::onSuccess);
    } else {
      // 具体的方式由容器实现
      Map<String, String> eventMap = new HashMap<>();
      eventMap.put("tag", tag);
      source.eventController().fireEvent(source, "onToolbarMenu", JSEventFunction.createMapEventData(eventMap));
    }
  }

  /**
   * 按渠道分享，QQ和QQ空间先申请存储权限
   */
  public final void shareByChannel(IBridgeSource source,
                                   ShareEntity shareEntity,
                                   ShareChannel mCurrentShareSource,
                                   IJSFunctionCallback callback,
                                   String mCurrentSourceTag,
                                   boolean isFromLegacyApi) {
    // Only QQ and QZONE ask for external storage permissions first. The listener receives this
    // handler and every share argument; all other channels share immediately.
    if (mCurrentShareSource == ShareChannel.QQ || mCurrentShareSource == ShareChannel.QZONE) {
      PermissionRequest.with(source.context())
          .permission(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
          .request(new ShareFileGrantedListener(this, source, shareEntity, mCurrentShareSource, callback,
              mCurrentSourceTag, isFromLegacyApi));
    } else {
      shareMedia(source, shareEntity, mCurrentShareSource, callback, mCurrentSourceTag, isFromLegacyApi);
    }
  }

  public final void shareMedia(IBridgeSource source, ShareEntity shareEntity, ShareChannel mCurrentShareSource,
                               IJSFunctionCallback callback, String mCurrentSourceTag, boolean isFromLegacyApi) {
    // Returns null when icon is empty. The image is used only as the thumbnail for the default
    // mini-program or webpage media.
    ShareImage image = ShareHelper.createImage(source.context(), shareEntity.icon);
    ShareMedia media = ShareHelper.createMedia(source.context(), shareEntity, image, mCurrentShareSource);
    ShareBuilder builder = ShareBuilder.from(ActivityUtil.getActivity(source.context()))
        .setChannel(mCurrentShareSource);
    // If no media can be built, the title is shared as plain text. If the title is empty too, the
    // builder carries only the channel.
    if (media != null) {
      builder.setMedia(media);
    } else if (!TextUtils.isEmpty(shareEntity.title)) {
      builder.setText(shareEntity.title);
    }
    builder.share(new ShareCallback() {
      @Override
      public void onStart(ShareChannel channel) {
        // The onToolbarMenu event is fired when sharing starts, so the page learns which tag began
        // sharing. A null tag skips the event.
        if (mCurrentSourceTag != null) {
          // 具体的方式由容器实现
          Map<String, String> eventMap = new HashMap<>();
          eventMap.put("tag", mCurrentSourceTag);
          source.eventController().fireEvent(source, "onToolbarMenu", JSEventFunction.createMapEventData(eventMap));
        }
      }
      @Override
      public void onSuccess(ShareChannel channel) {
        callback.onSuccess();
      }

      @Override
      public void onError(ShareChannel channel, ShareError error) {
        // For a missing app, legacy callers get a toast and no callback, while other callers get
        // APP_NO_INSTALL. onMenuItemClick always passes true, so panel shares take the toast path.
        boolean isAppNotInstalled = error != null && ShareErrorCode.NotInstall == error.getErrorCode();
        if (isFromLegacyApi && isAppNotInstalled) {
          DGToast.toastError("APP未安装");
        } else if (isAppNotInstalled) {
          callback.onFail(ErrorCode.APP_NO_INSTALL.getErrCode(), ErrorCode.APP_NO_INSTALL.getErrMsg());
        } else {
          // If there is no error object, the channel name becomes the message.
          callback.onFail(ErrorCode.INNER_ERROR.getErrCode(),
              error != null ? error.getMessage() : channel.name());
        }
      }

      @Override
      public void onCancel(ShareChannel channel) {
        callback.onFail(ErrorCode.USER_CANCEL.getErrCode(), ErrorCode.USER_CANCEL.getErrMsg());
      }
    });
  }

  /**
   * Returns null for a source that is not a PageHost. Otherwise it fills blank fields in this
   * order: title, desc, url, icon. For example, with an empty title, an empty page title and a
   * config shareTitle of "X", the title becomes "X".
   */
  public ShareEntity getShareEntity(IBridgeSource source) {
    if (!(source instanceof PageHost)) {
      return null;
    }
    PageHost bridgeWebPageModel = (PageHost) source;
    ShareEntity shareEntity = bridgeWebPageModel.getExtra(PAGE_SHARE_DATA, ShareEntity.class);
    if (shareEntity == null) {
      shareEntity = new ShareEntity();
    }
    IDGConfigService mConfigService = DGServiceManager.requiredGet(IDGConfigService.class);
    BridgeShareConfigBean mBridgeShareConfigBean = mConfigService.getBridgeShareConfigBean();
    if (TextUtils.isEmpty(shareEntity.title)) {
      String refTitle = bridgeWebPageModel.pageConfig().getPageInfo().getTitleText();
      // If both the page title and the config are missing, the empty page title is kept.
      shareEntity.title = TextUtils.isEmpty(refTitle) && mBridgeShareConfigBean != null ?
          mBridgeShareConfigBean.shareTitle : refTitle;
    }
    if (TextUtils.isEmpty(shareEntity.desc) && mBridgeShareConfigBean != null) {
      shareEntity.desc = mBridgeShareConfigBean.shareDesc;
    }
    if (TextUtils.isEmpty(shareEntity.url) && source instanceof WebViewHost) {
      shareEntity.url = ((WebViewHost) source).pagePath();
    }
    // The default icon is applied only when a url exists, so a page with no url gets no config
    // shareImage.
    if (!TextUtils.isEmpty(shareEntity.url)) {
      if (TextUtils.isEmpty(shareEntity.icon) && mBridgeShareConfigBean != null) {
        shareEntity.icon = mBridgeShareConfigBean.shareImage;
      }
    }
    // The entity is written back so later calls reuse it. Filled fields are no longer empty, so
    // they are never refilled from newer page or config values.
    bridgeWebPageModel.putExtra(PAGE_SHARE_DATA, shareEntity);

    return shareEntity;
  }


  public SharePanelModel buildPanelModel(@NonNull PageHost bridgeWebPageModel) {
    // A cached model skips reading the config entirely.
    SharePanelModel cacheModel = bridgeWebPageModel.getExtra(PAGE_SHARE_PANEL, SharePanelModel.class);
    if (cacheModel != null) {
      return cacheModel;
    }
    IDGConfigService configService = DGServiceManager.requiredGet(IDGConfigService.class);
    BridgeShareConfigBean configBean = configService.getBridgeShareConfigBean();
    List<String> menus = configBean != null ? configBean.moreMenus : null;
    // A null config or a null moreMenus gives no panel. An empty list still builds a panel with
    // two empty rows.
    if (menus == null) {
      // 只有配置了moreMenus配置才会有分享
      return null;
    }
    List<BaseShareItem> firstRowItems = new ArrayList<>();
    List<BaseShareItem> secondRowItems = new ArrayList<>();
    // Items keep the config order within each row. A duplicate entry adds a duplicate item, and
    // unknown strings, including the DingTalk tag, are skipped.
    for (String menu : menus) {
      if (TextUtils.isEmpty(menu)) {
        continue;
      }
      switch (menu) {
        case MENU_SHARE_QQ:
          firstRowItems.add(new QQShareItem());
          break;
        case MENU_SHARE_QZONE:
          firstRowItems.add(new QzoneShareItem());
          break;
        case MENU_SHARE_WX_SESSION:
          firstRowItems.add(new WechatSessionShareItem());
          break;
        case MENU_SHARE_WX_TIMELINE:
          firstRowItems.add(new WechatMomentShareItem());
          break;
        case MENU_SHARE_WX_FAVORITE:
          firstRowItems.add(new WechatFavoritesShareItem());
          break;
        case MENU_COPY_LINK:
          secondRowItems.add(new CopyLinkShareItem());
          break;
        case MENU_REFRESH:
          secondRowItems.add(new RefreshShareItem());
          break;
      }
    }
    // Share targets go in the first row and the copy and refresh actions in the second.
    return new SharePanelModel(new SimpleShareRow(firstRowItems), new SimpleShareRow(secondRowItems));
  }

  /**
   * Returns null for null, copy, refresh and unknown tags; onMenuItemClick reads null as "not a
   * share".
   */
  public final ShareChannel channelFromTag(String tag) {
    if (tag == null) {
      return null;
    }
    switch (tag) {
      case MENU_SHARE_WX_SESSION:
        return ShareChannel.WX_SESSION;
      case MENU_SHARE_WX_TIMELINE:
        return ShareChannel.WX_TIME_LINE;
      case MENU_SHARE_WX_FAVORITE:
        return ShareChannel.WX_FAVORITE;
      case MENU_SHARE_QQ:
        return ShareChannel.QQ;
      case MENU_SHARE_QZONE:
        return ShareChannel.QZONE;
      case MENU_SHARE_DINGTALK_SESSION:
        return ShareChannel.DT_SESSION;
    }
    return null;
  }
}
