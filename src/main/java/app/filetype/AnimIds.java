/*
 * Declares one integer constant, anim1, held as a compile-time value.
 */
package app.filetype;

public final class AnimIds {
    public static final int anim1 = 2131755382;
}
