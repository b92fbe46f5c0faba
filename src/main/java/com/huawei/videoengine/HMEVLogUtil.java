/*
 * Writes leveled log lines to a single file through one background thread. The four level methods
 * check the global switch and the numeric level, strip tabs and line breaks from the message, and
 * pass a level-prefixed string to writeLog. writeLog returns at once unless external storage is
 * mounted; otherwise it queues a task that timestamps the line, deletes the file when it would
 * grow past the size limit, creates the folder and file, and appends. The switch, level and path
 * are static and shared, and the path is read only when the task runs. Set the path before
 * logging, since the default is the relative "hme-video".
 */
package com.huawei.videoengine;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HMEVLogUtil {


    public static final String TSDK_LOG_FILE_NAME = "hmev_android.log";
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String TSDK_LOG_INFO = "[INFO]";
    private static final String TSDK_LOG_WARNING = "[WARNING]";
    private static final String TSDK_LOG_ERROR = "[ERROR]";
    private static final String TSDK_LOG_DEBUG = "[DEBUG]";
    /**
     * A single worker thread runs the write tasks one at a time in the order they were queued, so
     * lines are appended in call order.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors
            .newSingleThreadExecutor(new LogThreadFactory("log"));
    public static final int TSDK_ERROR_LOG_LEVEL = 0;
    public static final int TSDK_WARN_LOG_LEVEL = 1;
    public static final int TSDK_INFO_LOG_LEVEL = 2;
    public static final int TSDK_DEBUG_LOG_LEVEL = 3;
    private static final String C_LOG_PATH_FOLDER_NAME = "hmev";
    /**
     * 5 × 1024 × 1024 = 5,242,880, the size beyond which the file is deleted before the next
     * append.
     */
    private static final int LOG_FILE_SIZE = 5 * 1024 * 1024;
    private static final String TAG = "hme-video";
    private static String logPath = TAG;
    /**
     * A level method returns early when logLevel is below its own constant. The default 3 lets all
     * four through, while 1 lets only wLog and eLog through.
     */
    private static int logLevel = 3;
    private static  boolean isOpenLog  = true;

    private HMEVLogUtil() {
    }

    /**
     * Not range-checked, so any int is stored and compared as is.
     */
    public static void setLogLevel(int level){
        logLevel = level;
    }
    public static void dLog(String tag, String msg) {
        if(!isOpenLog || logLevel < 3){
            return;
        }
        String logMsg = replaceSpecialchar(msg);
        tag = replaceSpecialchar(tag);
        writeLog(TSDK_LOG_DEBUG + "[" + logMsg + "]");
        return;
    }

    public static void eLog(String tag, String msg) {
        // The threshold is 0, so only a negative level or the switch being off stops error lines.
        if(!isOpenLog || logLevel < 0){
            return;
        }
        String logMsg = replaceSpecialchar(msg);
        tag = replaceSpecialchar(tag);
        writeLog(TSDK_LOG_ERROR + "[" + logMsg + "]");
        return;
    }

    public static String getLogPath() {
        return logPath;
    }

    public static void iLog(String tag, String msg) {
        if(!isOpenLog || logLevel < 2){
            return;
        }
        String logMsg = replaceSpecialchar(msg);
        tag = replaceSpecialchar(tag);
        writeLog(TSDK_LOG_INFO + "[" + logMsg + "]");
        return;
    }

    /**
     * Null or empty input is returned unchanged. Otherwise every tab, CR and LF is removed, so
     * "a\tb\nc" becomes "abc" and each entry stays on one line.
     */
    private static String replaceSpecialchar(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        } else {
            Matcher m = Pattern.compile("\t|\r|\n").matcher(msg);
            return m.replaceAll("");
        }
    }

    public static void setLogPath(String path) {
        // The folder is only named here and is created later by the write task. For example,
        // "/sdcard/app" gives "/sdcard/app/hmev".
        logPath = (path + File.separator) + C_LOG_PATH_FOLDER_NAME;
    }

    public static void setLogSwitch(boolean isOpen) {
        isOpenLog = isOpen;
    }

    public static void wLog(String tag, String msg) {
        if(!isOpenLog || logLevel < 1){
            return;
        }
        String logMsg = replaceSpecialchar(msg);
        tag = replaceSpecialchar(tag);
        writeLog(TSDK_LOG_WARNING + "[" + logMsg + "]");
        return;
    }

    private static void writeLog(final String logMsg) {
        // The storage check runs on the caller's thread, and formatting and file work run on the
        // worker.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken when the task runs, not when the level method was called.
                String logFormat = new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
                String logInfo = String.format("[%s-08:00]", logFormat)
                        + logMsg + System.lineSeparator();
                File logFile = new File(logPath + File.separator + TSDK_LOG_FILE_NAME);
                // The limit is checked against the file's byte length plus the message's char
                // count. Example: 5,242,800 + 100 = 5,242,900 > 5,242,880, so the file is deleted
                // and this line starts a new one.
                if (logFile.length() + logMsg.length() > LOG_FILE_SIZE) {
                    if (!logFile.delete()) {
                        String delStr = "delete failed:" + logFile.getName();
                    }
                }
                File folder = new File(logPath);
                if (!folder.exists()) {
                    // mkdirs also creates missing parent folders.
                    boolean result = folder.mkdirs();
                    String folderStr = "mkdirs:" + folder.getName() + " result:" + result;
                }
                // A fresh File object is made here because the earlier one may point at a file
                // just deleted.
                logFile = new File(logPath + File.separator + TSDK_LOG_FILE_NAME);
                if (!logFile.exists()) {
                    try {
                        boolean result = logFile.createNewFile();
                        String createNewStr = "createNewFile:" + logFile.getName() + " result:" + result;
                    } catch (IOException exception) {
                    }
                }
                try {
                    // The stream opens in append mode and is closed by try-with-resources.
                    // IOExceptions are swallowed, so a failed write loses the line without raising
                    // anything.
                    try(FileOutputStream stream = new FileOutputStream(logFile, true)) {
                        stream.write(logInfo.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException exception) {
                }
            }
        };
        EXECUTOR_SERVICE.execute(task);
    }

    /**
     * The AtomicLong value it inherits serves as this factory's thread counter, starting at 0.
     */
    public static final class LogThreadFactory extends AtomicLong implements ThreadFactory {
        /**
         * Static and shared by all factories, so each factory takes the next pool number, starting
         * at 1.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        private final ThreadGroup group;

        private final String namePrefix;

        public LogThreadFactory(String pre) {
            SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
                group = securityManager.getThreadGroup();
            } else {
                group = Thread.currentThread().getThreadGroup();
            }
            // The first factory built with "log" names its threads "log-pool-1-thread-open-sdk0",
            // "...open-sdk1", and so on.
            namePrefix = pre + "-pool-" + POOL_NUMBER.getAndIncrement() + "-thread-open-sdk";
        }

        @Override
        public Thread newThread(Runnable runnableCb) {
            // A stack size of 0 means no requested size.
            Thread thread = new Thread(group, runnableCb, namePrefix + getAndIncrement(), 0L) {
                @Override
                public void run() {
                    super.run();
                }
            };
            // Forces a non-daemon thread even if the group would make it a daemon.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            // Uncaught throwables are logged through eLog, which queues them onto the same
            // executor.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
                    eLog("LogThreadFactory", "newThread threw uncaught throwable thread:" + paramThread.getName());
                    eLog("LogThreadFactory", "newThread threw uncaught throwable:" + paramThrowable.getMessage());
                }
            });
            return thread;
        }
    }
}
