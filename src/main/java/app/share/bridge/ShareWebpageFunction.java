/*
 * Handles the JavaScript shareWebpage call for sharing a link. run checks that the source is a
 * PageHost, fills in any missing title, description, URL and icon from the page and from the
 * bridge share config, maps the scene name to a channel, and then calls shareWithPermission. That
 * method sends QQ and QZone through a storage permission request (ShareDataGrantedListener) and
 * passes other channels straight to shareToPlatform, which builds the media and wires up the
 * result callback. shareToPlatform also takes a menu tag and a menu-click flag. A non-null tag
 * fires an onToolbarMenu event when the share starts, and a menu click shows a toast instead of
 * failing when the app is missing.
 */
package app.share.bridge;

import android.Manifest;
import android.text.TextUtils;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.library.uikit.DGToast;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.share.bean.BridgeShareWebParam;
import com.bratetia.module.share.bean.BridgeShareWebParam.ShareEntity;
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
import app.util.ActivityUtil;
import app.res.ErrorCode;
import app.res.WebViewHost;
import app.bridge.BaseJsFunction;
import app.bridge.page.PageHost;
import app.share.panel.ShareHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareWebpageFunction extends BaseJsFunction<BridgeShareWebParam> {
    @Override
    public String funcName() {
        return "shareWebpage";
    }

    @Override
    public void run(IBridgeSource source, BridgeShareWebParam param, IJSFunctionCallback callback) {
        // The PageHost cast is needed later to read the page title. Any other source is rejected
        // with FUNCTION_NOT_IMPL.
        if(!(source instanceof PageHost)) {
            callback.onFail(ErrorCode.FUNCTION_NOT_IMPL.getErrCode(), "source need impl IBridgePageModel");
            return;
        }

        // The config bean may be null, so each use of it below is guarded.
        BridgeShareConfigBean configBean = DGServiceManager.requiredGet(IDGConfigService.class).getBridgeShareConfigBean();

        String scene = param.scene;
        ShareEntity entity = param.data;
        // Scene and data are both required. The entity is changed in place from here on.
        if(TextUtils.isEmpty(scene) || entity == null) {
            callback.onFail(ErrorCode.NON_EMPTY_PARAMETER.getErrCode(), "scene 不可为空");
            return;
        }

        // The title falls back to the page title, and to the config shareTitle only when the page
        // title is empty and the config exists. Example: page title "Home" stays "Home". An empty
        // page title with config shareTitle "X" gives "X". An empty page title with no config
        // leaves that empty value.
        if(TextUtils.isEmpty(entity.title)) {
            String pageTitle = ((PageHost)source).pageConfig().getPageInfo().getTitleText();
            entity.title = TextUtils.isEmpty(pageTitle) && configBean != null  ? configBean.shareTitle : pageTitle;
        }

        if(TextUtils.isEmpty(entity.desc) && configBean != null) {
            entity.desc = configBean.shareDesc;
        }

        // A missing URL can be filled only from a WebViewHost source. For other PageHost sources
        // the URL stays empty.
        if(TextUtils.isEmpty(entity.url) && source instanceof WebViewHost) {
            entity.url = ((WebViewHost) source).pagePath();
        }

        // The default icon is applied only when there is a URL and no icon. A null config leaves
        // the icon null.
        if(!TextUtils.isEmpty(entity.url) && TextUtils.isEmpty(entity.icon)) {
            BridgeShareConfigBean iconConfigBean = DGServiceManager.requiredGet(IDGConfigService.class).getBridgeShareConfigBean();
            entity.icon = iconConfigBean == null ? null : iconConfigBean.shareImage;
        }

        ShareChannel channel = platformFromScene(scene);

        if(channel == null) {
            callback.onFail(ErrorCode.FUNCTION_NOT_IMPL.getErrCode(), "不支持该平台:" + scene);
            return;
        }
        shareWithPermission(source, entity, channel, callback, null, false);
    }

    /**
     * Only exact, case-sensitive matches of the four scene names give a channel, so "wxsession"
     * returns null. The null check comes first because switching on a null String throws
     * NullPointerException.
     */
    public final ShareChannel platformFromScene(String scene) {
        if(scene == null) {
            return null;
        }
        switch (scene) {
            case "WXSession":
                return ShareChannel.WX_SESSION;
            case "WXTimeline":
                return ShareChannel.WX_TIME_LINE;
            case "QQ":
                return ShareChannel.QQ;
            case "QZone":
                return ShareChannel.QZONE;
            default:
                break;
        }
        return null;
    }

    /**
     * The tag and isMenuClick values pass through unchanged, whether the share goes through the
     * permission listener or straight to shareToPlatform.
     */
    public final void shareWithPermission(IBridgeSource source, BridgeShareWebParam.ShareEntity entity, ShareChannel channel, IJSFunctionCallback callback, String tag, boolean isMenuClick) {
        //QQ
        if(channel == ShareChannel.QQ || channel == ShareChannel.QZONE) {
            PermissionRequest.with(source.context()).permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .request(new ShareDataGrantedListener(this, source, entity, channel, callback, tag, isMenuClick));
        }else {
            shareToPlatform(source, entity, channel, callback, tag, isMenuClick);
        }
    }

    public final void shareToPlatform(IBridgeSource source, ShareEntity shareEntity, ShareChannel channel, IJSFunctionCallback callback, final String tag, final boolean isMenuClick) {
        // The icon becomes the share image, and the media is built from the entity, that image and
        // the channel.
        ShareImage shareImage = ShareHelper.createImage(source.context(), shareEntity.icon);
        ShareMedia shareMedia = ShareHelper.createMedia(source.context(), shareEntity, shareImage, channel);

        ShareBuilder shareBuilder = ShareBuilder.create(ActivityUtil.getActivity(source.context())).channel(channel);
        // With no media, the title is sent as text. If both are missing, the builder gets neither
        // media nor text.
        if(shareMedia != null) {
            shareBuilder.media(shareMedia);
        }else if(!TextUtils.isEmpty(shareEntity.title)){
            shareBuilder.text(shareEntity.title);
        }

        shareBuilder.callback(new ShareCallback() {
                    @Override
                    public void onStart(ShareChannel shareChannel) {
                        // Only menu-triggered shares carry a tag. For those, the page receives an
                        // onToolbarMenu event with data {"tag": tag} as the share starts.
                        if(tag != null) {
                            Map<String, String> data = new HashMap<>();
                            data.put("tag", tag);

                            source.eventController().fireEvent(source, "onToolbarMenu", JSEventFunction.createMapEventData(data));
                        }
                    }

                    @Override
                    public void onSuccess(ShareChannel shareChannel) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(ShareChannel shareChannel, ShareError shareError) {
                        boolean isAppNotInstall = shareError != null && ShareErrorCode.NotInstall == shareError.getErrorCode();
                        // For a menu click with the app missing, the user sees a toast and the
                        // bridge callback is never invoked.
                        if(isMenuClick && isAppNotInstall) {
                            DGToast.toastError("APP未安装");
                            return;
                        }

                        if(isAppNotInstall) {
                            callback.onFail(ErrorCode.APP_NO_INSTALL.getErrCode(), ErrorCode.APP_NO_INSTALL.getErrMsg());
                        }else {
                            callback.onFail(ErrorCode.INNER_ERROR.getErrCode(), shareError != null ? shareError.getMessage() : shareChannel.name());
                        }
                    }

                    @Override
                    public void onCancel(ShareChannel shareChannel) {
                        callback.onFail(ErrorCode.USER_CANCEL.getErrCode(), ErrorCode.USER_CANCEL.getErrMsg());
                    }
                });
    }

    /**
     * share and doShare go straight to shareToPlatform and skip the QQ/QZone permission step done
     * by shareWithPermission.
     */
    public void share(
            IBridgeSource source, ShareEntity shareEntity, ShareChannel channel, IJSFunctionCallback callback, String tag, boolean isMenuClick, List options, boolean selected
    ) {
        doShare(source, shareEntity, channel, callback, tag, isMenuClick, options, selected);
    }

    private void doShare(
            IBridgeSource source, ShareEntity shareEntity, ShareChannel channel, IJSFunctionCallback callback, String tag, boolean isMenuClick, List options, boolean selected
    ) {
        shareToPlatform(source, shareEntity, channel, callback, tag, isMenuClick);
    }
}
