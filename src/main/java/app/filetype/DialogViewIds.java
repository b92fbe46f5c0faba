/*
 * Fixed view id numbers for the edit dialog's layout; they must match the ids declared for that
 * layout in resources.
 */
package app.filetype;

/**
 * View ids of the layoutEditDialog layout (EditTextDialog); kept in res/values/public_media.xml.
 */
public final class DialogViewIds {
    public static final int editText = 2131232256;
    public static final int leftButton = 2131232257;
    public static final int rightButton = 2131232258;
}
