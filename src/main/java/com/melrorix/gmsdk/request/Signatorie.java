/*
 * Places one seal on a page: seal ID, page and x/y position, all kept as strings, so callers
 * format numbers themselves.
 */
package com.melrorix.gmsdk.request;

public class Signatorie {
    private String page;
    private String sealId;
    private String x;
    private String y;

    public String getPage() {
        return page;
    }

    public String getSealId() {
        return sealId;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    /**
     * Delegates to Object.toString, so the output is the class name and hash code, not the field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
