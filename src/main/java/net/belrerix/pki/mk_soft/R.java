package net.belrerix.pki.mk_soft;

/**
 * declarations of resource constant in the app
 */
public final class R {

    private R() {
        // disable instances.
    }

    /**
     * declarations of text string constant
     */
    public static final class string {
        private string() {
            // disable instances.
        }

        public static final int app_name             = 0x7f10001d;
    }
}
