/*
 * Holds one image to place in a PDF: its page index, left and top position, width and height, and
 * the image bytes. These are all public fields with getters and setters.
 */
package net.belrerix.pki.crypto.android.constant;

/**
 * PDF图片信息
 */
public class PdfImageInfo {
    public int pageIndex;
    public int left;
    public int top;
    public int width;
    public int height;
    public byte[] imageData;
    /**
     * Leaves every number at 0 and imageData null until the setters are called.
     */
    public PdfImageInfo() {

    }

    /**
     * Assigns every field through its setter, in declaration order.
     */
    public PdfImageInfo(int pageIndex, int left, int top, int width, int height, byte[] data) {
        this.setPageIndex(pageIndex);
        this.setLeft(left);
        this.setTop(top);
        this.setWidth(width);
        this.setHeight(height);
        this.setImageData(data);
    }

    public int getHeight() {
        return height;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getLeft() {
        return left;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show through
     * getImageData.
     */
    public void setImageData(byte[] data) {
        this.imageData = data;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
