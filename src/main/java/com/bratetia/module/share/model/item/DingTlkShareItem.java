/*
 * Fixed share-panel entry with label "钉钉", tag menu.share.dtsession and drawable
 * share_menu_dtsession, copied into the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class DingTlkShareItem extends BaseShareItem {

    public DingTlkShareItem(){
        super();
    }

    /**
     * Only mIcon is set; the getters still return the constants.
     */
    public DingTlkShareItem(String icon){
        super(icon);
    }

    @Override
    public String getText() {
        return "钉钉";
    }

    @Override
    public String getTagName() {
        return "menu.share.dtsession";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_dtsession;
    }
}
