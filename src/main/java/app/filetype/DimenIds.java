/*
 * Declares one integer constant, dimen1, held as a compile-time value.
 */
package app.filetype;

public final class DimenIds {
    public static final int dimen1 = 2131165791;
}
