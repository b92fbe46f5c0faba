/*
 * Holds the layout id that UpdateDialog inflates as its content.
 */
package app.upgrade;

public final class UpdateLayoutIds {
    public static final int layout = 2131427600;
}
