/*
 * Holds three int id constants named for a title, a message and a button.
 */
package j.d.d.resource;

public final class TextIds {
    public static final int buttonId = 2131755566;
    public static final int messageId = 2131755565;
    public static final int titleId = 2131755564;
}
