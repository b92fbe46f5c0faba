/*
 * File helpers for the PKI device layer: a per-day append-only text log under the app's external
 * files folder, copy, unzip and delete helpers, and a soft-device file whose layout
 * createSoftDeviceFile writes and verifyFileChecksum checks. The soft-device path passes between
 * calls through an environment variable, set by setSoftDevicePath and read back by
 * getSoftDevicePath. Failures in the log helpers are swallowed, while copy, create and unzip
 * report them to the caller.
 */
package net.belrerix.pki.device.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;

public class FileUtils {
    /**
     * Chooses the log file name, one file per calendar day; dateTimeFormat stamps each entry
     * inside it.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    //获取软证书设备路径
    public static String getSoftDevicePath() {
        PkiLog.logDebug("FileUtils", "getSoftwareDevicePath");
        // Returns null when the variable is unset.
        return System.getenv("BELRERIX_SOFTDEVICE_FILENAME");
    }

    //log工具日志
    private static File createLogFile(Context context, DateFormat dateFormat) throws IOException {
        File baseDir = context.getExternalFilesDir("");
        String name = dateFormat.format(new Date()) + ".log.txt";
        File logDir = new File(baseDir, "log");
        // The folder and file are made on demand by the first entry of a day; an existing file is
        // reused and appended to.
        logDir.mkdirs();
        File logFile = new File(logDir, name);
        if (!logFile.exists()) {
            logFile.createNewFile();
        }
        return logFile;
    }

    //log工具日志
    public static void logException(Context context, String tag, Throwable ex) {
        try {
            File logFile = createLogFile(context, dateFormat);
            FileWriter fileWriter = new FileWriter(logFile, true);
            fileWriter.write("\n" + dateTimeFormat.format(new Date()) + " " + tag + " \n");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            PrintWriter writer = new PrintWriter(stream);
            ex.printStackTrace(writer);
            // Closing the PrintWriter flushes the trace into the byte stream; reading the bytes
            // before this could give an incomplete trace.
            writer.close();
            String result = new String(stream.toByteArray());
            fileWriter.write(result);
            stream.close();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //log工具日志
    public static void logMessage(Context context, String tag, String message) {
        try {
            File logFile = createLogFile(context, dateFormat);
            FileWriter fileWriter = new FileWriter(logFile, true);
            fileWriter.write("\n" + dateTimeFormat.format(new Date()) + " " + tag + ":" + message + " \n");
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将读取到的数据流写入指定路径的文件
    public static void copyStreamToFile(InputStream in, String path) throws IOException {
        File file = new File(path);
        // Any existing file is replaced rather than overwritten in place.
        file.delete();
        file.createNewFile();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[1024];
            int length;
            // Copies in 1 KiB chunks until read reports end of stream; both streams are closed in
            // the finally block, so the caller's input is consumed and closed even on failure.
            while ((length = in.read(buf)) > 0) {
                out.write(buf, 0, length);
            }
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    //根据指定路径创建软证书文件
    public static void createSoftDeviceFile(String filePath) throws IOException, NoSuchAlgorithmException {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        file.delete();
        file.createNewFile();
        // The body is a JSON-like array of a random 32-hex-digit id, a fixed name and an empty
        // list: 57 bytes in UTF-8.
        byte[] content = ("[\"" + UUID.randomUUID().toString().replace("-", "") + "\",\"NetcaSoftDevice\",[]]")
                .getBytes("utf-8");
        byte[] signature = MessageDigest.getInstance("SHA512").digest(content);
        DataOutputStream stream = new DataOutputStream(new FileOutputStream(file));
        // Layout: an int of value 2 and the body length (8 bytes together), the body, then its
        // 64-byte SHA-512 digest, e.g. 8 + 57 + 64 = 129 bytes, which is what verifyFileChecksum
        // expects.
        stream.writeInt(2);
        stream.writeInt(content.length);
        stream.write(content);
        stream.write(signature);
        stream.close();
    }

    /**
     * 设置软证书设备路径
     *
     * @throws PkiException
     */
    public static void setSoftDevicePath(String devicePath) throws PkiException {
        PkiLog.logDebug("FileUtils", "setSoftWareDevicePath:" + devicePath);
        // Sets the variable that getSoftDevicePath reads back.
        Util.setenv("BELRERIX_SOFTDEVICE_FILENAME", devicePath);
    }

    //检查assets目录中指定的文件是否存在
    public static boolean assetExists(Context context, String assetDir, String name) throws IOException {
        // Only direct entries of assetDir are listed and the name must match exactly; a null
        // listing gives false.
        String[] assetList = context.getAssets().list(assetDir);
        if (assetList != null) {
            for (String s : assetList) {
                if (s.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    //解压zipFilePath文件到unZipFolderPath文件夹中
    public static boolean unzipFile(String zipFilePath, String unZipFolderPath) throws PkiException {
        try {
            PkiLog.logVerbose("xxx", "unZipFile run ");
            PkiLog.logVerbose("xxx",
                    String.format("zipFilePath: %s, unZipFolderPath: %s", zipFilePath, unZipFolderPath));
            FileInputStream fis = new FileInputStream(zipFilePath);
            ZipInputStream zipInput = new ZipInputStream(fis);
            ZipEntry zipEntry = zipInput.getNextEntry();
            byte[] buf = new byte[1048576];
            while (zipEntry != null) {
                if (!zipEntry.isDirectory()) {
                    String unZipFileName = zipEntry.getName();
                    PkiLog.logVerbose("xxx", String.format("unZipFileName: %s", unZipFileName));
                    // Entries are placed by their stored names, keeping any relative folders in
                    // them.
                    String unZipFileFullPath = unZipFolderPath + File.separator + unZipFileName;
                    //拒绝解压到目标文件夹之外的条目
                    String folderPath = new File(unZipFolderPath).getCanonicalPath() + File.separator;
                    // Canonical paths resolve ".." and links, so an entry such as "../x" that
                    // lands outside the target folder is rejected; the trailing separator also
                    // keeps a sibling folder whose name merely starts with the target's name from
                    // passing.
                    if (!new File(unZipFileFullPath).getCanonicalPath().startsWith(folderPath)) {
                        throw new IOException("Invalid zip entry: " + unZipFileName);
                    }
                    //删除老文件
                    deleteFile(unZipFileFullPath);
                    PkiLog.logVerbose("xxx", "delete old configFile(trust) success");
                    //将zip包中的文件内容写入到指定的文件中
                    File unZipFile = new File(unZipFileFullPath);
                    // Directory entries are skipped and no parent folders are made, so an entry
                    // inside a subfolder needs that subfolder to exist already or createNewFile
                    // throws.
                    unZipFile.createNewFile();
                    FileOutputStream unZipFileOutput = new FileOutputStream(unZipFile);
                    int n;
                    while ((n = zipInput.read(buf)) > 0) {
                        unZipFileOutput.write(buf, 0, n);
                    }
                    IoUtils.closeQuietly(unZipFileOutput);
                }
                zipEntry = zipInput.getNextEntry();
            }
            // Only after every entry is written is the zip deleted; any earlier failure leaves it
            // in place and surfaces as a PkiException carrying the original message, so the method
            // never returns false.
            IoUtils.closeQuietly(zipInput);
            PkiLog.logVerbose("xxx", "unzip configFile success");
            //删除zip文件
            deleteFile(zipFilePath);
            PkiLog.logVerbose("xxx", "delete zipFile success");
            PkiLog.logVerbose("xxx", "unZipFile done");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new PkiException(e.getMessage());
        }
    }

    public static byte[] readAllBytes(InputStream input) throws IOException {
        byte[] result = new byte[0];
        // A null stream gives an empty array rather than an error; the input stream itself is not
        // closed here.
        if (input == null) {
            return result;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int n;
            while ((n = input.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            result = bytes.toByteArray();
        } finally {
            IoUtils.closeQuietly(bytes);
        }
        return result;
    }


    //判断filePath文件是否存在，存在的话删除文件
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        boolean flag = false;
        // Returns true only when an existing regular file was deleted; directories and missing
        // paths give false.
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }


    //校验文件完整性：8字节头 + 内容 + 64字节内容的SHA512摘要
    public static boolean verifyFileChecksum(String filePath) {
        InputStream is = null;
        try {
            byte[] head = new byte[8];
            byte[] buf = new byte[1024];
            byte[] tail = new byte[64];
            File file = new File(filePath);
            MessageDigest sha512 = MessageDigest.getInstance("SHA512");
            if (!file.exists() || !file.isFile()) {
                return false;
            }
            is = new FileInputStream(file);
            // Body length is the file size minus the 8-byte head and 64-byte tail, e.g. 129 - 8 -
            // 64 = 57; a file shorter than 72 bytes fails at once.
            long content_length = file.length() - tail.length - head.length;
            if (content_length < 0) {
                return false;
            }
            is.read(head);
            while (content_length > 0) {
                int len = buf.length;
                if (content_length < len) {
                    // The last chunk shrinks the buffer to the remaining bytes so the digest never
                    // takes in the tail; with 57 bytes the buffer becomes 57 long and one pass
                    // ends the loop.
                    buf = new byte[(int) content_length];
                }
                sha512.update(buf, 0, is.read(buf));
                content_length -= len;
            }
            is.read(tail);
            // The head is read but not checked; only the body digest against the stored 64 bytes
            // decides, and any exception gives false.
            boolean result = Arrays.equals(sha512.digest(), tail);
            return result;
        } catch (Exception localException) {
            PkiLog.logError("FileUtils", localException);
            localException.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }
        return false;
    }

}
