/*
 * Fixed share-panel entry with label "朋友圈", tag menu.share.wxtimeline and drawable
 * share_menu_wxtimeline, copied into the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class WechatMomentShareItem extends BaseShareItem {

    public WechatMomentShareItem() {
        super();
    }

    /**
     * Only mIcon is set; mText, mTagName and mImageRes stay unset.
     */
    public WechatMomentShareItem(String mIcon){
        super(mIcon);
    }

    @Override
    public String getText() {
        return "朋友圈";
    }

    @Override
    public String getTagName() {
        return "menu.share.wxtimeline";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_wxtimeline;
    }
}
