/*
 * Fixed share-panel entry with label "QQ空间", tag menu.share.qzone and drawable share_menu_qzone,
 * copied into the base fields by the no-arg constructor.
 */
package com.bratetia.module.share.model.item;

import com.bratetia.yst.R;

public class QzoneShareItem extends BaseShareItem {

    public QzoneShareItem(){
        super();
    }

    /**
     * Only mIcon is set; the getters still return the constants.
     */
    public QzoneShareItem(String icon){
        super(icon);
    }

    @Override
    public String getText() {
        return "QQ空间";
    }

    @Override
    public String getTagName() {
        return "menu.share.qzone";
    }

    @Override
    public int getImageRes() {
        return R.drawable.share_menu_qzone;
    }
}
