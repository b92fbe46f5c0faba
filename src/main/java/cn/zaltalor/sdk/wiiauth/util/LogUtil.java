/*
 * Keeps one Config shared by all callers, and getConfig returns it for chained setters. Every
 * public level (log, d, debug, i, info) goes to print, so all of them log at the same priority.
 * print reads logSwitch, consoleSwitch, globalTag and consoleFilter on each call, so a change to
 * the config takes effect from the next call.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.util.Log;

import java.util.Arrays;

/**
 * The SDK's log helper: every level writes the joined arguments under the configured tag, when the
 * log switch and the console switch are on.
 */
public class LogUtil {

    private static final Config CONFIG = new Config();

    private LogUtil() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void log(Object... contents) {
        print(contents);
    }

    public static void d(Object... contents) {
        print(contents);
    }

    public static void debug(Object... contents) {
        print(contents);
    }

    public static void i(Object... contents) {
        print(contents);
    }

    public static void info(Object... contents) {
        print(contents);
    }

    public static void print(Object... contents) {
        // Both switches must be on, so turning either one off silences every level.
        if (!CONFIG.logSwitch || !CONFIG.consoleSwitch) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Arguments are joined with one space, and a null argument prints as "null".
        for (Object o : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // An argument that is an Object[] prints its elements, so log("a", new Object[]{1, 2})
            // gives "a [1, 2]".
            sb.append(o instanceof Object[] ? Arrays.toString((Object[]) o) : String.valueOf(o));
        }
        // consoleFilter is used as the priority, raised to at least VERBOSE: a filter of 0 logs at
        // VERBOSE (2), while a filter of 4 logs at INFO.
        Log.println(Math.max(Log.VERBOSE, CONFIG.consoleFilter), CONFIG.globalTag, sb.toString());
    }

    public static class Config {
        private boolean logSwitch = true;
        private boolean consoleSwitch = true;
        private String globalTag = "wa";
        private boolean logHeadSwitch = true;
        private boolean log2FileSwitch;
        private String dir = "";
        private String filePrefix = "";
        private boolean borderSwitch;
        private boolean singleTagSwitch;
        /**
         * print uses this as the priority of every line, not as a lowest level that lets lines
         * through.
         */
        private int consoleFilter = Log.VERBOSE;
        private int fileFilter = Log.VERBOSE;
        private int stackDeep = 1;

        /**
         * Each setter returns this so that calls can be chained on getConfig().
         */
        public Config setLogSwitch(boolean logSwitch) { this.logSwitch = logSwitch; return this; }
        public Config setConsoleSwitch(boolean consoleSwitch) { this.consoleSwitch = consoleSwitch; return this; }
        public Config setGlobalTag(String globalTag) { this.globalTag = globalTag; return this; }
        public Config setLogHeadSwitch(boolean logHeadSwitch) { this.logHeadSwitch = logHeadSwitch; return this; }
        public Config setLog2FileSwitch(boolean log2FileSwitch) { this.log2FileSwitch = log2FileSwitch; return this; }
        public Config setDir(String dir) { this.dir = dir; return this; }
        public Config setFilePrefix(String filePrefix) { this.filePrefix = filePrefix; return this; }
        public Config setBorderSwitch(boolean borderSwitch) { this.borderSwitch = borderSwitch; return this; }
        public Config setSingleTagSwitch(boolean singleTagSwitch) { this.singleTagSwitch = singleTagSwitch; return this; }
        public Config setConsoleFilter(int consoleFilter) { this.consoleFilter = consoleFilter; return this; }
        public Config setFileFilter(int fileFilter) { this.fileFilter = fileFilter; return this; }
        public Config setStackDeep(int stackDeep) { this.stackDeep = stackDeep; return this; }

        @Override
        public String toString() {
            return "switch: " + logSwitch + ", console: " + consoleSwitch + ", tag: " + globalTag
                    + ", head: " + logHeadSwitch + ", file: " + log2FileSwitch + ", dir: " + dir
                    + ", filePrefix: " + filePrefix + ", border: " + borderSwitch
                    + ", singleTag: " + singleTagSwitch + ", consoleFilter: " + consoleFilter
                    + ", fileFilter: " + fileFilter + ", stackDeep: " + stackDeep;
        }
    }
}
