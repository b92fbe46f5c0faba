/*
 * Fixed share-panel entry with label "保存", tag menu.save and drawable share_menu_save, copied into
 * the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class SaveShareItem extends BaseShareItem {

    public SaveShareItem(){
        super();
    }

    /**
     * Only mIcon is set; the getters still return the constants.
     */
    public SaveShareItem(String icon){
        super(icon);
    }

    @Override
    public String getText() {
        return "保存";
    }

    @Override
    public String getTagName() {
        return "menu.save";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_save;
    }
}
