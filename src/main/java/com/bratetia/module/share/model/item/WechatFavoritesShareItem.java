/*
 * Fixed share-panel entry with label "微信收藏", tag menu.share.wxfavorite and drawable
 * share_menu_wxfavorite, copied into the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class WechatFavoritesShareItem extends BaseShareItem {

    public WechatFavoritesShareItem() {
        super();
    }

    /**
     * Only mIcon is set; mText, mTagName and mImageRes stay unset.
     */
    public WechatFavoritesShareItem(String icon) {
        super(icon);
    }

    @Override
    public String getText() {
        return "微信收藏";
    }

    @Override
    public String getTagName() {
        return "menu.share.wxfavorite";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_wxfavorite;
    }
}
