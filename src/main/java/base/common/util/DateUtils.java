/*
 * Gives the current time as a new Date on each call.
 */
package base.common.util;

import java.util.Date;

/**
 * Date helpers.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /**
     * The current time.
     */
    public static Date now() {
        return new Date();
    }
}
