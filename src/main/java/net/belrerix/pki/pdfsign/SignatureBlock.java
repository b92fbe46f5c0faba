/*
 * Describes a visible image signature for a PDF: the page, position and size of the block, and the
 * image bytes to draw. Every value is fixed at construction except visibility, which starts as
 * true.
 */
package net.belrerix.pki.pdfsign;

/**
 * 图片签名块
 */
public class SignatureBlock {
    private int pageIndex;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * The array reference is stored as given, so later changes to the caller's array show through
     * getImageData.
     */
    private byte[] imageData;
    private boolean visible;

    /***
     * 构造一个签名块
     * @param pageIndex 在pdf文档的哪个页面
     * @param x x坐标
     * @param y y坐标
     * @param width 宽度
     * @param height 高度
     * @param imageData 图片内容
     */
    public SignatureBlock(int pageIndex, int x, int y, int width, int height, byte[] imageData) {
        this.pageIndex = pageIndex;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.imageData = imageData;
        this.visible = true;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
