/*
 * Holds a single int constant named as a dialog layout id.
 */
package j.d.d.resource;

public final class DialogLayoutIds {
    public static final int layout = 2131427599;
}
