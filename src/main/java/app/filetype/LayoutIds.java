/*
 * Declares three consecutive integer constants; EditTextDialog inflates layoutEditDialog.
 */
package app.filetype;

public final class LayoutIds {
    public static final int layoutMain = 2131427483;
    public static final int layoutSecond = 2131427484;
    public static final int layoutEditDialog = 2131427485;
}
