/*
 * Fixed share-panel entry with label "QQ", tag menu.share.qq and drawable share_menu_qq, copied
 * into the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class QQShareItem extends BaseShareItem {

    public QQShareItem(){
        super();
    }

    /**
     * Only mIcon is set; the getters still return the constants.
     */
    public QQShareItem(String icon){
        super(icon);
    }

    @Override
    public String getText() {
        return "QQ";
    }

    @Override
    public String getTagName() {
        return "menu.share.qq";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_qq;
    }
}
