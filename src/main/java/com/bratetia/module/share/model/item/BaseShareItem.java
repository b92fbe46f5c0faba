/*
 * Base for share-panel entries: a label, tag, icon string and drawable id, filled from subclass
 * getters.
 */
package com.bratetia.module.share.model.item;

public abstract class BaseShareItem {

    public String mTagName;
    public String mText;
    public String mIcon;
    public int mImageRes;

    public BaseShareItem(){
        mText = getText();
        mImageRes = getImageRes();
        mTagName = getTagName();
    }

    /**
     * Sets only mIcon; mText, mTagName and mImageRes stay null or 0.
     */
    public BaseShareItem(String icon){
        mIcon = icon;
    }

    public abstract String getText();

    public abstract String getTagName();

    public abstract int getImageRes();

    public String getIcon(){
        return mIcon;
    }
}
