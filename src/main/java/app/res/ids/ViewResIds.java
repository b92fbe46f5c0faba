/*
 * Holds two fixed int constants that identify layout resources.
 */
package app.res.ids;

/**
 * 视图资源ID
 */
public final class ViewResIds {

    public static final int layout_main = 2131427450;

    public static final int layout_call = 2131427451;
}
