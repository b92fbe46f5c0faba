/*
 * Stand-in for the identity SDK's measured view size (width, height).
 */
package sdk.auth.core.common.util;

public class ViewSize {

    public final int width;
    public final int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
