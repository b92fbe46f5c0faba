/*
 * Holds the appId constant as a boxed Integer.
 */
package tortero.config;

public final class AppConstants {

    public static final Integer appId = 1300737890;

}
