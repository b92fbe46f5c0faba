/*
 * Declares one integer constant, style1, held as a compile-time value.
 */
package app.filetype;

public final class StyleIds {
    public static final int style1 = 2131821299;
}
