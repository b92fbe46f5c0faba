/*
 * Fixed share-panel entry with label "转发", tag menu.share and drawable share_menu_share, copied
 * into the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class SystemShareItem extends BaseShareItem {

    public SystemShareItem(){
        super();
    }

    /**
     * Only mIcon is set; the getters still return the constants.
     */
    public SystemShareItem(String icon){
        super(icon);
    }

    @Override
    public String getText() {
        return "转发";
    }

    @Override
    public String getTagName() {
        return "menu.share";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_share;
    }
}
