/*
 * Fixed share-panel entry with label "复制链接", tag menu.copyurl and drawable share_menu_copyurl,
 * copied into the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class CopyLinkShareItem extends BaseShareItem {

    public CopyLinkShareItem(){
        super();
    }

    /**
     * Only mIcon is set; the getters still return the constants.
     */
    public CopyLinkShareItem(String icon){
        super(icon);
    }

    @Override
    public String getText() {
        return "复制链接";
    }

    @Override
    public String getTagName() {
        return "menu.copyurl";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_copyurl;
    }
}
