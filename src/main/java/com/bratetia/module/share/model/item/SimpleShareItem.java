/*
 * Share-panel entry whose title, icon and tag come from the caller, with drawable id 0.
 */
package com.bratetia.module.share.model.item;

public class SimpleShareItem extends BaseShareItem{

    public SimpleShareItem(String title, String icon, String tag){
        // super() copies null from the getters, so the three assignments below set the real
        // values.
        super();
        mText = title;
        mIcon = icon;
        mTagName = tag;
    }

    @Override
    public String getTagName() {
        return mTagName;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public int getImageRes() {
        return 0;
    }
}
