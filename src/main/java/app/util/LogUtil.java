/*
 * Writes timestamped text lines to per-day log files in the app's files directory. Helper methods
 * format tags, result codes, argument lists and a device summary into those lines. Most of them
 * hand the message to logAsync, which queues writeLogFile on the single worker thread from
 * TaskExecutor so writes keep their submission order; logDebug and logError instead call
 * writeLogFile directly on the caller's thread. initLogDir prepares today's directory and
 * schedules cleanLogFiles, and the two share the static cacheSize counter. Gson helpers serialize
 * arguments and copy objects.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.common.thread.MainThreadExecutor;
import base.common.util.DateUtils;
import app.core.lib.util.tools.FileUtils;

import app.belrinor.BelriNorMeetingManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okio.BufferedSink;
import okio.Okio;

/**
 * 日志工具类
 */
public final class LogUtil {
    public static String logTimeFormat = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Upper bound in characters for one message, 5 * 1024 * 1024 = 5,242,880; writeLogFile drops
     * longer text entirely.
     */
    public static double maxMessageLength = 5 * 1024 * 1024;
    /**
     * The first two factors multiply as int to 2,097,152, and the long 1024L widens the last
     * product, giving 2,147,483,648 bytes without int overflow. initLogDir compares cacheSize
     * against it.
     */
    public static long maxCacheBytes = 2 * 1024 * 1024 * 1024L;
    public static boolean enabled = true;
    public static String logPrefix = "[app] [HWCloudLink]   ";
    public static final DeviceInfo deviceInfo = new DeviceInfo();
    public static Gson gson = new Gson();
    /**
     * Running total of recent log file bytes. cleanLogFiles adds to it, and initLogDir resets it
     * to zero only after deleting the directory.
     */
    public static long cacheSize = 0L;
    public static long pendingSize = 0L;

    public static void logInfo(String tag, String fmt) {
        if (!enabled) return;

        String fullMsg = tag + ":" + getDeviceInfo().getCallerInfo() + " " + fmt;
        logAsync(fmt);
    }

    /**
     * 记录调试日志
     */
    public static void logDebug(String tag, String fmt) {
        if (!enabled) return;

        String fullMsg = tag + " " + fmt;
        // Written synchronously and without logPrefix; a null tag is replaced by the default from
        // orDefaultTag.
        writeLogFile("debug-" + orDefaultTag(tag) + " : " + fmt);
    }

    /**
     * 记录错误日志
     */
    public static void logError(String tag, String fmt) {
        if (!enabled) return;

        String fullMsg = tag + " " + fmt;
        writeLogFile("error-" + orDefaultTag(tag) + " : " + fmt);
    }
    /**
     * 记录SDK API调用日志
     */
    public static void logSdkApi(String tag, int result) {
        if (enabled)
            logAsync("[SDK-API] [" + tag + "]  result=" + result + " " + getDeviceInfo().getDeviceSummary());
    }
    /**
     * 记录带设备信息的日志
     */
    public static void logWithDeviceInfo(String tag) {
        if (enabled) {
            logAsync(tag + " " + getDeviceInfo().getDeviceSummary());
        }
     }
    /**
     * 记录带标签的日志
     */
    public static void logTagged(String tag, String fmt) {
        if (enabled) {
            logAsync("[" + tag + "]   " + fmt + " " + getDeviceInfo().getDeviceSummary());
        }
    }
    /**
     * 记录结果日志
     */
    public static void logResult(String tag, String fmt, int result) {
        if (enabled) {
            logAsync("[" + tag + "] [" + fmt + "]   result=" + result + " " + getDeviceInfo().getDeviceSummary());
        }
    }
    /**
     * 记录带参数的日志
     */
    public static void logWithArgs(String tag, String fmt, Object... args) {
        if (!enabled) return;

        StringBuilder stringBuilder = new StringBuilder();
        // Strings are appended as they are and other values as Gson JSON, separated by commas; for
        // args "id" and 5 the list reads id,5.
        for(Object obj: args) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append(",");
            }
            if (obj instanceof String) {
                stringBuilder.append(obj);
            } else {
                stringBuilder.append(toJson(obj));
            }
        }
        logAsync("[" + tag + "] [" + fmt + "]   " + stringBuilder.toString() + " " + getDeviceInfo().getDeviceSummary());
    }
    /**
     * 记录带参数的日志
     */
    public static void logObjects(String fmt, Object... args) {
        if (!enabled) return;

        StringBuilder stringBuilder = new StringBuilder();
        // Unlike logWithArgs, every value goes through Gson and the values are joined with no
        // separator, so a string "a" followed by 2 gives "a"2.
        for(Object obj: args) {
            stringBuilder.append(toJson(obj));
        }
        logAsync("["+ fmt+ "]   " + stringBuilder.toString() + " " + getDeviceInfo().getDeviceSummary());
    }
    /**
     * 格式化日志
     */
    public static void formatLog(String tag, String fmt, Object... args) {
        if (!enabled) return;

        StringBuilder stringBuilder = new StringBuilder();
        for(Object obj: args) {
            stringBuilder.append(toJson(obj));
        }
        String fullMsg = "[" + tag + "] [" + fmt + "]   " + stringBuilder.toString() + " " + getDeviceInfo().getDeviceSummary();
    }
    /**
     * 记录用户操作日志
     */
    public static void logUserAction(String fmt) {
        if (enabled)
            logAsync("[用户操作] [" + fmt + "] " + getDeviceInfo().getDeviceSummary());
    }
    /**
     * 异步写入日志文件
     */
    public static void logAsync(String msg) {
        if (!enabled) return;
        // The single-thread executor runs these writes one at a time in queue order, and the
        // caller does not wait for the file I/O.
        TaskExecutor.getInstance().getExecutor().execute(() -> {
            writeLogFile(logPrefix + msg);
        });
    }
    /**
     * 写入日志文件
     */
    @SuppressLint("SimpleDateFormat")
    public static void writeLogFile(String text) {
        // Messages are dropped without any error when the external storage state is not
        // MEDIA_MOUNTED, or when the text is longer than maxMessageLength.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        if (text.length() > maxMessageLength) {
           return;
        }
        // Each line starts with the current time in logTimeFormat inside brackets and ends with
        // CRLF. Making a new SimpleDateFormat per call avoids sharing that non-thread-safe class
        // between the worker thread and the direct callers.
        String nowTime = String.format("[%s]", new SimpleDateFormat(logTimeFormat).format(new Date()));

        String log = nowTime + " " + text + "\r\n";

        BufferedSink bufferedSink = null;

        String dateName = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // One directory per calendar day. The first file of a day is named from the date with its
        // dashes removed, plus _0.log.
        String pathName = BelriNorMeetingManager.INSTANCE.getContext().getFilesDir() + "/HWCloudLink/App/" + dateName;
        String firstFileName = "HWCloudLink" + dateName.replace("-", "") + "_0.log";
        try {
            File file = null;
            File f = new File(pathName);
            // A missing day directory is created together with its _0 file.
            if (!f.exists()) {
                FileUtils.ensureDir(f);
                file = new File(pathName, firstFileName);
                FileUtils.createFile(file);
            } else {
                File[] array = f.listFiles();
                if (array != null && array.length > 0) {
                    // The last entry returned by listFiles is taken as the current file.
                    String fileName = array[array.length - 1].getName();
                    File latestFile = new File(pathName, fileName);

                    // 最后一个文件超过 500MB 时改写到下一个序号的文件
                    if (latestFile.exists() && FileUtils.getFileSize(latestFile) > 500 * 1024 * 1024) {
                        // Once the current file is larger than 524,288,000 bytes, a new name is
                        // built from the part before the underscore and the number after it. For
                        // P_3.log the splits give P and [3, log], so the next file is P_4.log.
                        String SecondName = fileName.split("_")[0];
                        String[] subname = fileName.split("_")[1].split("\\.");

                        // When the number part equals the literal base name, the oversized file is
                        // deleted and writing restarts at the day's _0 file. A number part that is
                        // not an integer makes parseInt throw; the catch below prints it and the
                        // line is lost.
                        if (subname[0].contentEquals("HWCloudLink")) {
                            FileUtils.deleteFile(latestFile);

                            file = new File(pathName, firstFileName);
                        } else {
                            int index = Integer.parseInt(subname[0]) + 1;
                            String newFileName = SecondName + "_" + index + ".log";
                            file = new File(pathName, newFileName);
                        }
                        FileUtils.createFile(file);
                    } else {
                        file = new File(pathName, fileName);
                        FileUtils.createFile(file);
                    }
                } else {
                    // An empty day directory starts again with the _0 file.
                    file = new File(pathName, firstFileName);
                    FileUtils.createFile(file);
                }
            }
            // appendingSink adds to the end of the file. The finally block closes the sink even
            // when the write or the flush fails.
            bufferedSink = Okio.buffer(Okio.appendingSink(file));
            bufferedSink.writeUtf8(log);
            bufferedSink.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String orDefaultTag(String tag) {
        if (tag == null) {
            return "HWCloudLink";
        }

        return tag;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 统计三天内日志文件的大小，删除更早的日志文件
     */
    public static void cleanLogFiles(File logFileOrDirectory) {
        if (logFileOrDirectory == null) return;
        if (logFileOrDirectory.isFile()) {
            long lastModifiedTime = logFileOrDirectory.lastModified();

            // Files modified less than 259,200,000 ms (3 days) ago add their size to cacheSize,
            // and older files are deleted. That product is below Integer.MAX_VALUE, so the int
            // arithmetic does not overflow.
            if (System.currentTimeMillis() - lastModifiedTime < 3 * 24 * 3600 * 1000) {
                cacheSize += FileUtils.getFileSize(logFileOrDirectory);
            } else {
                FileUtils.deleteFile(logFileOrDirectory);
            }
        } else {
            // Directories are walked recursively; a directory whose listFiles returns null is
            // skipped.
            File[] files = logFileOrDirectory.listFiles();
            if (files == null) return;
            for(File file: files) {
                cleanLogFiles(file);
            }
        }
    }

    /**
     * 创建当天的日志目录，日志总大小超过上限时删除该目录
     */
    public static void initLogDir() {
        String dateName = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(DateUtils.now());
        // Builds the same per-day path layout as writeLogFile, with a trailing slash.
        String pathName = BelriNorMeetingManager.INSTANCE.getContext().getFilesDir() + "/HWCloudLink/App/" + dateName + "/";
        File file = new File(pathName);
        FileUtils.ensureDir(file);
        new LogUtil().chmodFilesDir();

        // Cleanup runs later on the main thread and scans only today's directory. If the
        // accumulated cacheSize exceeds maxCacheBytes, the whole directory is deleted and the
        // counter cleared.
        MainThreadExecutor.post(() -> {
            cleanLogFiles(file);
            if (cacheSize > maxCacheBytes) {
                FileUtils.deleteFile(file);
                cacheSize = 0L;
            }
        });
    }

    public final void chmodFilesDir() {
        String filePath = BelriNorMeetingManager.INSTANCE.getContext().getFilesDir().getAbsolutePath();

        try {
            String cmd = "chmod 700 " + filePath;
            // Runs chmod 700 on the files directory as a separate process and blocks until it
            // exits. Any exception is caught and not rethrown.
            Runtime.getRuntime().exec(cmd).waitFor();
        } catch (Exception e) {
            String msg = "chmod: Exception" + e.getMessage();
        }
    }

    /**
     * Keeps only the first and last characters: "ab" becomes "a*", "alice" becomes "a***e", a
     * single character is returned unchanged, and null or empty input gives an empty string.
     */
    public static String maskString(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        if (s.length() == 1) {
            sb.append(s);
        } else if(s.length() == 2) {
            sb.append(s.charAt(0));
            sb.append("*");
        } else {
            sb.append(s.charAt(0));
            sb.append("***");
            sb.append(s.charAt(s.length() - 1));
        }

        return sb.toString();
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> c) {
        return gson.fromJson(json, c);
    }

    /**
     * Copies an object by serializing it to JSON and parsing the result into classOfT, so only the
     * fields Gson serializes carry over.
     */
    public static <T> T cloneViaJson(Object object, Class<T> classOfT) {
        String json = toJson(object);
        return fromJson(json, classOfT);
    }
}
