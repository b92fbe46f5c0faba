/*
 * Fixed share-panel entry with label "刷新", tag menu.refresh and drawable share_menu_refresh,
 * copied into the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class RefreshShareItem extends BaseShareItem {

    public RefreshShareItem(){
        super();
    }

    /**
     * Only mIcon is set; the getters still return the constants.
     */
    public RefreshShareItem(String icon){
        super(icon);
    }

    @Override
    public String getText() {
        return "刷新";
    }

    @Override
    public String getTagName() {
        return "menu.refresh";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_refresh;
    }
}
