/*
 * Supplies Android-side services through static methods: the app files directory, the native
 * library directory, sensor entropy and a cached build ID. setAppContext must run first, because
 * every other method reads the stored context. getAppDataPath and getLibPath return null when the
 * context is missing, and getDeviceInfo checks for it first. getDeviceInfo keeps the build ID in a
 * file under files/crypto_module together with a checksum, and it records each step through
 * writeLog into a daily log in the same directory.
 */
package net.belrerix.pki.mkey;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MKeyTransfer {
    private static final String TAG = "MKeyTransfer";
    /**
     * Application context stored by setAppContext, null until that call.
     */
    private static Context appContext;

    /**
     * <p>获取应用沙盒目录</p>
     */
    public static String getAppDataPath() {
        try {
            return appContext.getFilesDir().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取设备信息，用于获取BuildID
     *
     * @return 返回BuildId
     */
    public static String getDeviceInfo() {
        // Without a context there is no files directory to use, so null is returned.
        if (appContext == null)
            return null;

        String buildID;

        // Creates files/crypto_module if it is missing; if mkdirs fails, null is returned.
        File sandBoxFile = new File(appContext.getFilesDir(), "crypto_module");
        if (!sandBoxFile.exists()) {
            if (!sandBoxFile.mkdirs())
                return null;
        }

        File infoFile = new File(sandBoxFile, "buildIdInfo");

        // The file holds the build ID on its first line and its checksum from
        // SM3HashUtil.sm3DigestToHex on its second; the stored ID is returned only if the
        // recomputed checksum matches.
        if (infoFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(infoFile);
                //创建一个缓冲区
                byte[] buf = new byte[fis.available()];
                //读取数据到缓冲区
                fis.read(buf);

                //关闭文件输入流
                fis.close();

                String content = new String(buf);

                writeLog(appContext, TAG, "从" + infoFile.getAbsolutePath() + "文件中读取的内容为\n" + content);

                // An empty or one-line file leaves split with fewer than two elements, so the [1]
                // index throws and the catch block returns null.
                String buildIDInfo = content.split("\n")[0]; //文件中的buildID信息
                String checkSumInfo = content.split("\n")[1]; //文件中的checkSum信息

                if (TextUtils.isEmpty(buildIDInfo) || TextUtils.isEmpty(checkSumInfo)) {  //如果为空：
                    writeLog(appContext, TAG, infoFile.getAbsolutePath() + "文件格式错误，buildId为空或者checkSum为空。");
                    return null;
                } else {  //不为空，校验信息
                    String checkSumCalc = SM3HashUtil.sm3DigestToHex(buildIDInfo);

                    if (!checkSumInfo.equals(checkSumCalc)) { //如果校验失败
                        writeLog(appContext, TAG, infoFile.getAbsolutePath() + "文件内容错误，buildID或者checkSum被修改过了。");
                        return null;
                    } else {  //如果校验成功了
                        writeLog(appContext, TAG, "成功，返回buildID为" + buildIDInfo);
                        return buildIDInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                writeLog(appContext, TAG, "读取" + infoFile.getAbsolutePath() + "文件内容发生错误，错误信息为：" + e.getMessage());
                return null;
            }
        } else {
            try {
                // createNewFile returns false if the file already exists or could not be made, and
                // in that case null is returned without writing.
                if (infoFile.createNewFile()) {
                    writeLog(appContext, TAG, "创建" + infoFile.getAbsolutePath() + "文件成功。");
                } else {
                    writeLog(appContext, TAG, "创建" + infoFile.getAbsolutePath() + "文件失败。");
                    return null;
                }
                // Build.ID is read only when the file is first created; later calls return the
                // stored value, not the current Build.ID.
                buildID = Build.ID;

                //计算checkSum
                String checkSum = SM3HashUtil.sm3DigestToHex(buildID);

                //最后，将buildId和校验和写入到文件中。
                String info = buildID + "\n" + checkSum;

                writeLog(appContext, TAG, "即将写入" + infoFile.getAbsolutePath() + "文件的内容为\n" + info);

                FileWriter fileWriter = new FileWriter(infoFile, false);

                fileWriter.write(info);
                fileWriter.close();

                writeLog(appContext, TAG, "成功。返回的buildId为" + buildID);

                return buildID;
            } catch (IOException e) {
                e.printStackTrace();
                writeLog(appContext, TAG, "创建" + infoFile.getAbsolutePath() + "文件或写入内容失败，错误信息为：" + e.getMessage());
                return null;
            }

        }
    }

    /**
     * <p>获取熵源，使用熵源时，请务必进行测试，保证熵源的质量。</p>
     */
    public static byte[] getEntropy() {
        try {
            EntropySensor entropySensor = EntropySensor.getInstance();
            // The sensor is started with the stored context, read once and stopped; any exception
            // returns null.
            entropySensor.startSensor(appContext);

            byte[] bRet = entropySensor.getEntropy();

            entropySensor.stopSensor();

            return bRet;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * <p>获取so文件目录</p>
     */
    public static String getLibPath() {
        try {
            return appContext.getApplicationInfo().nativeLibraryDir;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * <p>设置应用上下文</p>
     * 请在应用初始化时保存app的上下文<br>
     * 该函数必须被第一个调用
     */
    public static void setAppContext(Context context) {
        // Only the application context is kept, not the given Activity or Service; a null context
        // throws NullPointerException.
        appContext = context.getApplicationContext();
    }

    /**
     * Appends to files/crypto_module/app-<yyyy-MM-dd>.log, one file per local day. Any failure is
     * printed and swallowed, so logging never stops the caller.
     */
    private static void writeLog(Context context, String tag, String msg) {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            File sandBoxFile = new File(context.getFilesDir(), "crypto_module");
            if (!sandBoxFile.exists()) {
                if (!sandBoxFile.mkdirs())
                    return;
            }

            File logFile = new File(sandBoxFile, "app-" + sdf.format(new Date()) + ".log");
            if (!logFile.exists()) {
                if (!logFile.createNewFile())
                    return;
            }

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            FileWriter fileWriter = new FileWriter(logFile, true);

            // For example, tag MKeyTransfer and message ok produce "\n<yyyy-MM-dd HH:mm:ss>
            // MKeyTransfer:ok \n".
            msg = "\n" + sdf.format(new Date()) + " " + tag + ":" + msg + " \n";

            fileWriter.write(msg);
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        System.loadLibrary("MKeyTransfer");
        System.loadLibrary("BelrerixMobileCryptoModule");
        System.loadLibrary("BelrerixJMKeyModule");
    }
}
