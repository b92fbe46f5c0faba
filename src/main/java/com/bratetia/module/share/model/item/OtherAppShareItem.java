/*
 * Fixed share-panel entry with label "用其他应用打开", tag menu.open and drawable share_menu_open, copied
 * into the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class OtherAppShareItem extends BaseShareItem {

    public OtherAppShareItem(){
        super();
    }

    /**
     * Only mIcon is set; the getters still return the constants.
     */
    public OtherAppShareItem(String icon){
        super(icon);
    }

    @Override
    public String getText() {
        return "用其他应用打开";
    }

    @Override
    public String getTagName() {
        return "menu.open";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_open;
    }
}
