package com.bratetia.module.share.model.item;

import j.d.c.k.a_2;

/**
 * Tag "menu.share.qq" ends with the ShareEntity field name qq. The icon constructor leaves the
 * m-fields unset.
 */
public class QQShareItem extends BaseShareItem {

    public QQShareItem(){
        super();
    }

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
        return a_2.g;
    }
}
