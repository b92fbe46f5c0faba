/*
 * Holds a single fixed int constant, kept as a text resource id.
 */
package app.belrinor;

/**
 * 资源ID
 */
public final class StringResIds {

    public static final int text_default = 2131034471;
}
