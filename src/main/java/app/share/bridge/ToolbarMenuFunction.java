/*
 * Handles the synchronous setToolbarMenu call. It turns the page's default menu entries, the
 * configured extra menu tags and any custom entries into a share panel model, which it stores on
 * the PageHost under page_share_panel. Items are split into two rows: share targets go to the
 * share row, while copy-link, refresh and custom entries go to the custom row. Default entries are
 * handled first, and their tags are recorded whether visible or not, so a hidden default keeps the
 * configured item with the same tag out of the panel.
 */
package app.share.bridge;

import android.text.TextUtils;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGConfigService;
import com.bratetia.module.model.config.BridgeShareConfigBean;
import com.bratetia.module.share.bean.BridgeToolBarMenuParam;
import com.bratetia.module.share.bean.BridgeToolBarMenuParam.MenuEntity;
import com.bratetia.module.share.model.SharePanelModel;
import com.bratetia.module.share.model.item.BaseShareItem;
import com.bratetia.module.share.model.item.CopyLinkShareItem;
import com.bratetia.module.share.model.item.QQShareItem;
import com.bratetia.module.share.model.item.QzoneShareItem;
import com.bratetia.module.share.model.item.RefreshShareItem;
import com.bratetia.module.share.model.item.SimpleShareItem;
import com.bratetia.module.share.model.item.WechatFavoritesShareItem;
import com.bratetia.module.share.model.item.WechatMomentShareItem;
import com.bratetia.module.share.model.item.WechatSessionShareItem;
import com.bratetia.module.share.model.row.SimpleShareRow;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.res.ErrorCode;
import app.bridge.BaseJsFunction;
import app.bridge.page.PageHost;

import java.util.ArrayList;
import java.util.List;

public class ToolbarMenuFunction extends BaseJsFunction<BridgeToolBarMenuParam> {
    /**
     * A null item comes from an empty or unknown tag and is dropped silently.
     */
    public final void addShareItem(List<BaseShareItem> shareItems, List<BaseShareItem> customItems, BaseShareItem shareItem) {
        if(shareItem == null) {
            return;
        }
        if (shareItem instanceof CopyLinkShareItem ||shareItem instanceof RefreshShareItem) {
            customItems.add(shareItem);
        }else {
            shareItems.add(shareItem);
        }
    }

    /**
     * Tags must match exactly. An empty or unrecognised tag yields null. Items built from config
     * tags receive a null icon.
     */
    public final BaseShareItem createShareItem(String tag, String icon) {
        if(TextUtils.isEmpty(tag)) {
            return null;
        }
        switch (tag) {
            case "menu.share.wxtimeline":
                return new WechatMomentShareItem(icon);
            case "menu.share.wxsession":
                return new WechatSessionShareItem(icon);
            case "menu.share.wxfavorite":
                return new WechatFavoritesShareItem(icon);
            case "menu.share.qq":
                return new QQShareItem(icon);
            case "menu.share.qzone":
                return new QzoneShareItem(icon);
            case "menu.copyurl":
                return new CopyLinkShareItem(icon);
            case "menu.refresh":
                return new RefreshShareItem(icon);
            default:
                break;
        }
        return null;
    }

    @Override
    public String funcName() {
        return "setToolbarMenu";
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, BridgeToolBarMenuParam param) {
        if(!(source instanceof PageHost)) {
            return JSFunctionResp.fail(ErrorCode.INNER_ERROR.getErrCode(), "source need impl IBridgePageConfig");
        }

        List<MenuEntity> defaultMenus = param.getDefaultMenus();
        List<MenuEntity> customMenus = param.getCustomMenus();
        ArrayList<BaseShareItem> shareItems = new ArrayList<>();
        List<BaseShareItem> customItems = new ArrayList<>();
        // Holds every non-null default tag seen, hidden ones included, so the config loop can skip
        // them.
        List<String> tags = new ArrayList<>();

        if(defaultMenus != null) {
            for (MenuEntity defaultMenu : defaultMenus) {
                if(defaultMenu == null) {
                    continue;
                }
                if(defaultMenu.tag == null) {
                    continue;
                }
                // A tag is recorded once, but a repeated visible default entry still creates a
                // second item.
                if(!tags.contains(defaultMenu.tag)) {
                    tags.add(defaultMenu.tag);
                }
                // A hidden entry only reserves its tag and adds no item.
                if(!defaultMenu.visiable) {
                    continue;
                }
                BaseShareItem item = createShareItem(defaultMenu.tag, defaultMenu.icon);
                addShareItem(shareItems, customItems, item);
            }
        }

        BridgeShareConfigBean configBean = DGServiceManager.requiredGet(IDGConfigService.class).getBridgeShareConfigBean();

        List<String> allTags = configBean == null ? null : configBean.moreMenus;
        if(allTags != null) {
            for (String tag : allTags) {
                // Example: defaults list wxsession as hidden, and config lists wxsession and qq.
                // Only the QQ item is added, so wxsession stays absent.
                if(tags.contains(tag)) {
                    continue;
                }
                BaseShareItem item = createShareItem(tag, null);
                addShareItem(shareItems, customItems, item);
            }

            // Custom entries are read only inside this branch, so with no config or no moreMenus
            // they are left out of the panel.
            if(customMenus != null) {
                for (MenuEntity customMenu : customMenus) {
                    // Custom entries always go to the custom row, carrying their own title, icon
                    // and tag.
                    customItems.add(new SimpleShareItem(customMenu.title, customMenu.icon, customMenu.tag));
                }
            }
        }

        // The model is stored as a page extra rather than shown here, and the function then
        // returns success.
        SharePanelModel shareModel = new SharePanelModel();
        shareModel.setShareRow(new SimpleShareRow(shareItems));
        shareModel.setCustomRow(new SimpleShareRow(customItems));

        ((PageHost)source).putExtra("page_share_panel", shareModel);
        return JSFunctionResp.success();
    }
}
