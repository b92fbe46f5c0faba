package app.core.bridge.web;

/**
 * Theme attributes the web container reads its colours from.
 */
public final class ThemeAttrs {
    /** The theme's primary colour, the default colour of the page loading indicator. */
    public static final int value = androidx.appcompat.R.attr.colorPrimary;

    private ThemeAttrs() {
    }
}
