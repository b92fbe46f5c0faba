/*
 * Fixed share-panel entry with label "微信", tag menu.share.wxsession and drawable
 * share_menu_wxsession, copied into the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class WechatSessionShareItem extends BaseShareItem {

    public WechatSessionShareItem(){
        super();
    }

    /**
     * Only mIcon is set; mText, mTagName and mImageRes stay unset.
     */
    public WechatSessionShareItem(String icon){
        super(icon);
    }

    @Override
    public String getText() {
        return "微信";
    }

    @Override
    public String getTagName() {
        return "menu.share.wxsession";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_wxsession;
    }
}
