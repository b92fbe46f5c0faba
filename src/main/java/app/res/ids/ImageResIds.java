/*
 * Holds a single fixed int constant for an image resource id.
 */
package app.res.ids;

/**
 * 图片资源ID
 */
public final class ImageResIds {

    public static final int ic_placeholder = 2131230996;
}
