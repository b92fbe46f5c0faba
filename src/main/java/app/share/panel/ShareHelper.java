/*
 * Static helpers that turn share data into share SDK objects and build the share panel dialog.
 * createImage turns a string into a ShareImage from a web address, a local file or base64 bytes.
 * createMedia picks the channel's own ShareData and hands it to createMediaFromData. Without
 * channel data, it builds a mini-program (WX_SESSION only) or a webpage from the entity's
 * top-level fields. createPanelDialog places a SharePanelLayout in a bottom sheet that closes
 * itself before passing on the tapped tag, and channelFromSource maps a source name and scene
 * number to a channel.
 */
package app.share.panel;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.share.bean.BridgeShareParam.ShareData;
import com.bratetia.module.share.bean.BridgeShareWebParam.ShareEntity;
import com.bratetia.module.share.model.SharePanelModel;
import com.bratetia.module.share.ui.SharePanelLayout;

import app.module.common.log.Logger2;
import com.app.common.share.ShareIds;
import com.app.common.share.ShareLayouts;
import app.core.common.social.share.ShareChannel;
import lib.app.social.share.core.ShareSdk;
import lib.app.social.share.core.media.FileMedia;
import lib.app.social.share.core.media.MiniProgramMedia;
import lib.app.social.share.core.media.MusicMedia;
import lib.app.social.share.core.media.ShareImage;
import lib.app.social.share.core.media.ShareMedia;
import lib.app.social.share.core.media.VideoMedia;
import lib.app.social.share.core.media.WebpageMedia;
import lib.app.social.share.core.util.ShareInitializer;
import app.core.lib.util.tools.FileUtils;
import share.bridge.StringCallback2;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

/**
 * 分享相关的工具方法
 */
public class ShareHelper {

  /**
   * Values matched against ShareData.type. createMedia also compares the literal strings "mp",
   * "miniProgram" and "webpage", which equal these constants.
   */
  private static final String TYPE_IMAGE = "image";
  private static final String TYPE_AUDIO = "audio";
  private static final String TYPE_VIDEO = "video";
  private static final String TYPE_WEBPAGE = "webpage";
  private static final String TYPE_MP = "mp";
  private static final String TYPE_MINI_PROGRAM = "miniProgram";
  private static final String TYPE_FILE = "file";

  /**
   * 创建分享图片，支持base64
   *
   * @param url 可能是网络地址,文件,base64
   */
  public static ShareImage createImage(Context context, @Nullable String url) {
    // Null or empty input gives no image, so callers may get null.
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    ShareImage shareImage;
    // A plain prefix check, so both http and https addresses are loaded as network images.
    if (url.startsWith("http")) {
      shareImage = new ShareImage(context, url);
    } else {
      // 查看文件是否存在,支持file路径,相对路径,base64字符串
      IDGMediaService mediaService = DGServiceManager.requiredGet(IDGMediaService.class);
      // A null path or a file that does not exist falls through to base64 decoding.
      String path = mediaService.toFilePath(url);
      if (path != null && FileUtils.isFileExists(path)) {
        shareImage = new ShareImage(context, new File(path));
      } else {
        // 走到这个地方其实就是url解析出来是个base64编码
        try {
          // For a data URL such as "prefix,payload", only the segment after the first comma is
          // decoded. Invalid base64 throws IllegalArgumentException, which turns into a null
          // image.
          byte[] bytes = Base64.decode(url.contains(",") ? url.split(",")[1] : url, Base64.NO_WRAP);
          shareImage = new ShareImage(context, bytes);
        } catch (IllegalArgumentException e) {
          shareImage = null;
        }
      }
    }
    return shareImage;
  }

  public static ShareMedia createMedia(Context context, ShareEntity shareEntity,
                                       ShareImage icon, ShareChannel source) {
    ShareMedia shareMedia = null;
    ShareData dataTotal = null;
    String mediaType = null;
    // QQ, QZONE and WX_SESSION use their own data. WX_FAVORITE and WX_TIME_LINE fall back to
    // wxsession and share any "mp" or "miniProgram" type as a webpage. DT_SESSION has no case, so
    // it always takes the default path below.
    switch (source) {
      case QQ:
        dataTotal = shareEntity.qq;
        break;
      case QZONE:
        dataTotal = shareEntity.qzone;
        break;
      case WX_SESSION:
        dataTotal = shareEntity.wxsession;
        break;
      case WX_FAVORITE:
        dataTotal = shareEntity.wxfavorite;
        if (dataTotal == null) {
          dataTotal = shareEntity.wxsession;
        }
        if (dataTotal != null) {
          // 收藏把小程序的类型改成网页
          if (TextUtils.equals(dataTotal.type, "mp") || TextUtils.equals(dataTotal.type, "miniProgram")) {
            mediaType = "webpage";
          }
        }
        break;
      case WX_TIME_LINE:
        dataTotal = shareEntity.wxtimeline;
        if (dataTotal == null) {
          dataTotal = shareEntity.wxsession;
        }
        if (dataTotal != null) {
          // 朋友圈把小程序的类型改成网页
          if (TextUtils.equals(dataTotal.type, "mp") || TextUtils.equals(dataTotal.type, "miniProgram")) {
            mediaType = "webpage";
          }
        }
        break;
    }
    // Per-channel data takes precedence over the entity's top-level fields. mediaType replaces
    // only the type, so the channel's other fields are kept.
    if (dataTotal != null) {
      // 渠道单独配置的分享数据
      shareMedia = createMediaFromData(context, mediaType != null ? mediaType : dataTotal.type, dataTotal);
    } else {
      // A mini-program needs an xcx_id and the WX_SESSION channel. Otherwise a non-empty url gives
      // a webpage. With neither, the result is null and the caller shares text.
      if (shareEntity.xcxMsg != null && !TextUtils.isEmpty(shareEntity.xcxMsg.xcx_id)
          && ShareChannel.WX_SESSION == source) {
        MiniProgramMedia miniProgramMedia = new MiniProgramMedia(shareEntity.url);
        miniProgramMedia.setDescription(shareEntity.desc);
        miniProgramMedia.setThumbImage(icon);
        miniProgramMedia.setTitle(shareEntity.title);
        miniProgramMedia.setPath(shareEntity.xcxMsg.path);
        miniProgramMedia.setUserName(shareEntity.xcxMsg.xcx_id);
        miniProgramMedia.setMiniProgramType(shareEntity.xcxMsg.type);
        shareMedia = miniProgramMedia;
      } else if (!TextUtils.isEmpty(shareEntity.url)) {
        WebpageMedia webpageShare = new WebpageMedia(shareEntity.url);
        webpageShare.setTitle(shareEntity.title);
        webpageShare.setThumbImage(icon);
        webpageShare.setDescription(shareEntity.desc);
        shareMedia = webpageShare;
      }
    }
    return shareMedia;
  }

  public static Dialog createPanelDialog(Context context, SharePanelModel model, StringCallback2 listener) {
    // The standard bottom-sheet container is made transparent, and the panel is added into
    // share_panel_container.
    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
    bottomSheetDialog.setContentView(ShareLayouts.share_panel_dialog);
    View bottomSheet = bottomSheetDialog.getDelegate().findViewById(ShareIds.bottom_sheet);
    if (bottomSheet != null) {
      bottomSheet.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    }
    FrameLayout root = bottomSheetDialog.findViewById(ShareIds.share_panel_container);
    // Every tap first closes the sheet if it is showing, then forwards the tag. A null listener
    // only closes the sheet.
    FrameLayout panel = createPanelLayout(context, model, tag -> {
      if (bottomSheetDialog.isShowing()) {
        bottomSheetDialog.dismiss();
      }
      if (listener != null) {
        listener.accept(tag);
      }
    });
    // If the layout has no container, the panel is never attached.
    if (root != null) {
      root.addView(panel);
    }
    TextView closeButton = bottomSheetDialog.findViewById(ShareIds.share_cancel);
    if (closeButton != null) {
      closeButton.setOnClickListener(v -> bottomSheetDialog.dismiss());
    }
    return bottomSheetDialog;
  }

  public static FrameLayout createPanelLayout(Context context, SharePanelModel model, StringCallback2 listener) {
    // 分享面板布局
    return new SharePanelLayout(context, model, listener);
  }

  /**
   * 初始化分享sdk
   */
  public static void initShareSdk(Context context) {
    // The application context is passed, so the SDK does not hold on to the calling Activity.
    ShareInitializer.init(context.getApplicationContext());
    ShareSdk.setWechatAppId("YOUR_WECHAT_APP_ID");
    ShareSdk.setQQAppId("YOUR_QQ_APP_ID");

  }

  /**
   * Builds media from the type string; an unknown type or a missing file gives null. For image,
   * imageUrl wins over imageData. For audio and video, an empty url or flashUrl falls back to the
   * type's own fields: for example, audio with an empty url uses musicUrl.
   */
  public static ShareMedia createMediaFromData(Context context, String type, ShareData shareData) {
    ShareMedia shareMedia = null;
    if (TextUtils.equals(TYPE_IMAGE, type)) {
      String icon = TextUtils.isEmpty(shareData.imageUrl) ? shareData.imageData : shareData.imageUrl;
      shareMedia = ShareHelper.createImage(context, icon);
    } else if (TextUtils.equals(TYPE_AUDIO, type)) {
      String url = TextUtils.isEmpty(shareData.url) ? shareData.musicUrl : shareData.url;
      String flashUrl = TextUtils.isEmpty(shareData.flashUrl) ? shareData.musicLowBandDataUrl : shareData.flashUrl;
      shareMedia = new MusicMedia(url, flashUrl, shareData.musicUrl,
          shareData.musicDataUrl, shareData.musicLowBandDataUrl);
    } else if (TextUtils.equals(TYPE_VIDEO, type)) {
      String url = TextUtils.isEmpty(shareData.url) ? shareData.videoUrl : shareData.url;
      String flashUrl = TextUtils.isEmpty(shareData.flashUrl) ? shareData.videoLowBandUrl : shareData.flashUrl;
      shareMedia = new VideoMedia(url, flashUrl, shareData.videoUrl, shareData.videoLowBandUrl);
    } else if (TextUtils.equals(TYPE_WEBPAGE, type)) {
      shareMedia = new WebpageMedia(shareData.webpageUrl);
    } else if (TextUtils.equals(TYPE_MP, type) || TextUtils.equals(TYPE_MINI_PROGRAM, type)) {
      // 小程序
      MiniProgramMedia miniProgramMedia = new MiniProgramMedia(shareData.webpageUrl);
      shareMedia = miniProgramMedia;
      miniProgramMedia.setPath(shareData.path);
      miniProgramMedia.setUserName(shareData.userName);
      miniProgramMedia.setMiniProgramType(shareData.miniprogramType);
      // The boxed flags are applied only when present, so missing values leave the SDK defaults.
      if (shareData.withShareTicket != null) {
        miniProgramMedia.setWithShareTicket(shareData.withShareTicket);
      }
      if (shareData.disableForward != null) {
        miniProgramMedia.setDisableForward(shareData.disableForward);
      }
      // 小程序分享高清图
      if (!TextUtils.isEmpty(shareData.hdImageData)) {
        shareMedia.setThumbImage(ShareHelper.createImage(context, shareData.hdImageData));
      }
    } else if (TextUtils.equals(TYPE_FILE, type)) {
      // 查看文件是否存在
      IDGMediaService mediaService = DGServiceManager.requiredGet(IDGMediaService.class);
      String path = mediaService.toFilePath(shareData.fileData);
      if (FileUtils.isFileExists(path)) {
        shareMedia = new FileMedia(path);
      }
    }
    // Title and description always come from shareData, even when null. For the thumbnail,
    // thumbData is preferred over thumbUrl, and both resolve through createImage.
    if (shareMedia != null) {
      shareMedia.setTitle(shareData.title);
      shareMedia.setDescription(shareData.description);
      if (shareMedia.getThumbImage() == null) {
        if (!TextUtils.isEmpty(shareData.thumbData)) {
          // 缩略图数据
          shareMedia.setThumbImage(ShareHelper.createImage(context, shareData.thumbData));
        } else if (!TextUtils.isEmpty(shareData.thumbUrl)) {
          shareMedia.setThumbImage(ShareHelper.createImage(context, shareData.thumbUrl));
        }
      }
    }
    Logger2.debug("share to app media = " + (shareMedia != null ? shareMedia.toString() : null));
    return shareMedia;
  }

  /**
   * Source and scene map to a channel: "wechat" with scene 1 gives WX_TIME_LINE, 2 gives
   * WX_FAVORITE, and any other value gives WX_SESSION. "qq" with scene 0 gives QQ and any other
   * value gives QZONE. An empty or unknown source gives null.
   */
  public static ShareChannel channelFromSource(String source, int scene) {
    if (TextUtils.isEmpty(source)) {
      return null;
    }
    ShareChannel channel = null;
    switch (source) {
      case "wechat":
        if (scene == 1) {
          channel = ShareChannel.WX_TIME_LINE;
        } else if (scene == 2) {
          channel = ShareChannel.WX_FAVORITE;
        } else {
          channel = ShareChannel.WX_SESSION;
        }
        break;
      case "qq":
        if (scene == 0) {
          channel = ShareChannel.QQ;
        } else {
          channel = ShareChannel.QZONE;
        }
        break;
      case "dingtalk":
        channel = ShareChannel.DT_SESSION;
        break;
    }
    return channel;
  }

}
