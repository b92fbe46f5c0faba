/*
 * Declares three integer constants, color1 to color3, with consecutive values.
 */
package app.filetype;

public final class ColorIds {
    public static final int color1 = 2131034324;
    public static final int color2 = 2131034325;
    public static final int color3 = 2131034326;
}
