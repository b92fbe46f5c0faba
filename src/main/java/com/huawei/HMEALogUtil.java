/*
 * Appends timestamped log lines to one file under a configurable folder and does the file work on
 * a single background thread. Each level method checks the global switch and the numeric level,
 * removes tabs and line breaks from the message, adds a level tag, and passes the line to
 * writeLog. writeLog queues the line on a one-thread executor built by LogThreadFactory, so lines
 * are written in call order and size checks never overlap. logPath is read only when a task runs,
 * so changing the path also affects queued lines that are not yet written.
 */
package com.huawei;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public final class HMEALogUtil {

    /**
     * The highest level: a method logs only when the configured level is at least its own, so 3
     * lets all four methods write.
     */
    public static final int TSDK_DEBUG_LOG_LEVEL = 3;

    // the name of the log path
    private static final String C_LOG_PATH_FOLDER_NAME = "hmea";
    /**
     * Resolves to "hmea_android.log".
     */
    public static final String TSDK_LOG_FILE_NAME = C_LOG_PATH_FOLDER_NAME + "_android" + ".log";

    // The error log level, indicating that only error records need to be reported and logged
    public static final int TSDK_ERROR_LOG_LEVEL = 0;
    // The warning log level, indicating that the recording level is higher than or equal to 1 errors and warnings
    public static final int TSDK_WARN_LOG_LEVEL = 1;
    // Information log level, indicating that recording levels are higher than or equal to 2, errors, warnings and general information
    public static final int TSDK_INFO_LOG_LEVEL = 2;

    private static final String TSDK_LOG_ERROR = "[ERROR]";
    private static final String TSDK_LOG_WARNING = "[WARNING]";
    private static final String TSDK_LOG_INFO = "[INFO]";
    private static final String TSDK_LOG_DEBUG = "[DEBUG]";

    /**
     * Extends AtomicLong and uses itself as the per-factory thread counter. POOL_NUMBER counts
     * factories across the process, so the first factory named "log" names its threads
     * "log-pool-1-thread-open-sdk0", then "...sdk1".
     */
    public static final class LogThreadFactory extends AtomicLong implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        private final ThreadGroup group;

        private final String namePrefix;

        public LogThreadFactory(String name) {
            // Threads join the security manager's thread group when a manager is installed,
            // otherwise the creating thread's group.
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = name + "-pool-" + POOL_NUMBER.getAndIncrement() + "-thread-open-sdk";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 gives no hint, so the VM default stack size is used.
            Thread thread = new Thread(group, runnable, namePrefix + getAndIncrement(), 0) {
                @Override
                public void run() {
                    super.run();
                }
            };

            // A new thread inherits daemon status from the thread that creates it, so the status
            // is reset here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            // A throwable escaping a task is logged through eLog, which queues a new task on this
            // same executor; the executor replaces the dead worker through this factory.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    eLog("LogThreadFactory", "newThread threw uncaught throwable thread:" + t.getName());
                    eLog("LogThreadFactory", "newThread threw uncaught throwable:" + e.getMessage());
                }
            });
            return thread;
        }
    }


    /**
     * 5 MiB, which is 5,242,880 bytes.
     */
    private static final int LOG_FILE_SIZE = 5 * 1024 * 1024;

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private static final String TAG = "hme-audio";

    /**
     * A relative default; setLogPath replaces it with a path that ends in the "hmea" folder.
     */
    private static String logPath = "TsdkLogUtil";

    private static boolean isOpenLog = true;

    private static int logLevel = TSDK_DEBUG_LOG_LEVEL;

    /**
     * One worker thread, so queued writes run one at a time in the order they were submitted.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor(new LogThreadFactory("log"));

    private HMEALogUtil() {
    }

    private static void writeLog(final String message) {

        // Runs on the caller's thread; when external storage is not mounted, the line is dropped
        // instead of queued.
        if (!(Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
                // The time is taken when the task runs, not when the log method was called, and is
                // formatted in the default time zone. The literal text "-08:00" is always appended
                // inside the brackets.
                String logTxt = String.format(Locale.ROOT, "[%s-08:00]", format.format(new Date()))
                        + message + System.lineSeparator();
                File file = new File(logPath + File.separator + TSDK_LOG_FILE_NAME);

                // The test adds the message's character count to the file length. For example, a
                // 5,242,800-byte file plus a 100-character message gives 5,242,900, which is over
                // 5,242,880, so the file is deleted and the line starts a fresh file.
                if ((file.length() + message.length()) > LOG_FILE_SIZE) {
                    boolean deleteFile = file.delete();
                    if (!deleteFile) {
                        String deleteResult = "delete failed:" + file.getName();
                    }
                }

                // A missing folder is recreated on every write, so deleting it at runtime does not
                // stop logging.
                File folder = new File(logPath);
                if (!folder.exists()) {
                    boolean hasMkdir = folder.mkdirs();
                    String mkdirResult = "mkdirs:" + folder.getName() + " result:" + hasMkdir;
                }

                String logFile = logPath + File.separator + TSDK_LOG_FILE_NAME;
                file = new File(logFile);

                if (!file.exists()) {
                    try {
                        boolean hasCreate = file.createNewFile();
                        String createResult = "createNewFile:" + file.getName() + " result:" + hasCreate;
                    } catch (IOException e) {
                        // ignored; opening the stream below still gets attempted
                    }
                }

                // Opens in append mode, and opening also creates a missing file, so whether
                // createNewFile worked does not decide whether the write happens. On an
                // IOException the line is lost without notice.
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    out.write(logTxt.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public static void setLogPath(String filePath) {
        // For example, "/sdcard/app" becomes "/sdcard/app/hmea", and the log file becomes
        // "/sdcard/app/hmea/hmea_android.log".
        logPath = filePath + File.separator + C_LOG_PATH_FOLDER_NAME;
    }

    public static String getLogPath() {
        return logPath;
    }

    public static void setLogSwitch(boolean logSwitch) {
        isOpenLog = logSwitch;
    }

    /**
     * Not range-checked: any value below 0 silences all four methods, and any value above 3 acts
     * like 3.
     */
    public static void setLogLevel(int logLevel) {
        HMEALogUtil.logLevel = logLevel;
    }

    /**
     * The line written holds only the level tag and the cleaned message, for example
     * "[INFO][AudioDeviceAndroidService onCreate in]"; the tag does not appear in the file.
     */
    public static void iLog(String tag, String msg) {
        if (isOpenLog && logLevel >= TSDK_INFO_LOG_LEVEL) {
            String message = replaceSpecialchar(msg);
            String temp = replaceSpecialchar(tag) + ":" + message;

            writeLog(TSDK_LOG_INFO + "[" + message + "]");
        }
    }

    /**
     * Needs level 3, so it writes only at the default or a higher level.
     */
    public static void dLog(String tag, String msg) {
        if (isOpenLog && logLevel >= TSDK_DEBUG_LOG_LEVEL) {
            String message = replaceSpecialchar(msg);
            String temp = replaceSpecialchar(tag) + ":" + message;

            writeLog(TSDK_LOG_DEBUG + "[" + message + "]");
        }
    }

    /**
     * Needs level 1 or higher.
     */
    public static void wLog(String tag, String msg) {
        if (isOpenLog && logLevel >= TSDK_WARN_LOG_LEVEL) {
            String message = replaceSpecialchar(msg);
            String temp = replaceSpecialchar(tag) + ":" + message;

            writeLog(TSDK_LOG_WARNING + "[" + message + "]");
        }
    }

    public static void eLog(String tag, String msg) {
        // The threshold is 0, so errors are written at every level setting of 0 or more.
        if (isOpenLog && logLevel >= TSDK_ERROR_LOG_LEVEL) {
            String message = replaceSpecialchar(msg);
            String temp = replaceSpecialchar(tag) + ":" + message;

            writeLog(TSDK_LOG_ERROR + "[" + message + "]");
        }
    }

    /**
     * Removes tabs, carriage returns and line feeds so each call takes one line in the file; null
     * or empty text is returned unchanged.
     */
    private static String replaceSpecialchar(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = Pattern.compile("\t|\r|\n").matcher(text).replaceAll("");
        }
        return text;
    }
}
