package com.bratetia.module.share.model.item;

import j.d.c.k.a_2;

/**
 * Fixed label and tag "menu.share.dtsession". With the icon constructor the m-fields stay unset.
 */
public class DingTlkShareItem extends BaseShareItem {

    public DingTlkShareItem(){
        super();
    }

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
        return a_2.f;
    }
}
