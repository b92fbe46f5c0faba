/*
 * Static logging helpers gated by the shared enabled flag: each formats its message with
 * String.format only while enabled is true, and logError appends the throwable's message.
 */
package tortero.util;

public class Log2 {
    /**
     * Public and mutable; setting it to false skips formatting in every method.
     */
    public static boolean enabled = true;

    public static void logInfo(String format, Object... args) {
        if (enabled) {
            String.format(format, args);
        }
    }

    public static void logDebug(String format, Object... args) {
        if (enabled) {
            String.format(format, args);
        }
    }

    public static void logWarn(String format, Object... args) {
        if (enabled) {
            String.format(format, args);
        }
    }

    public static void logError(Throwable throwable, String format, Object... args) {
        if (enabled) {
            String log = String.format(format, args) + throwable.getMessage();
        }
    }

}
