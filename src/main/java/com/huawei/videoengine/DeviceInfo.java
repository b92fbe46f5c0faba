/*
 * Keeps process-wide static state for the video engine: the application Context and a shared EGL
 * context, both set through setObjects. When a non-null context arrives, setObjects pushes native
 * code two things: each model file bundled under the "models" asset folder, and the app's package
 * name. copyTfModelToNative reads each model into one reused 128 KiB buffer and takes a numeric
 * type from the file name before calling the native processTfModel. The other native entry points
 * pass encoder type and resolution-level settings to native code.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.EGLContext;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
    private static final String TAG = "HmeDeviceInfo";
    private static final int DEVICEINFO_UNKNOWN = -1;
    private static final int RESLEV_MAX_NUM = 8;
    /**
     * Stays null until setObjects runs, so getAppContext returns null before then, and
     * setAppNameToNative and copyTfModelToNative must not be called earlier because both
     * dereference it.
     */
    private static Context mAppContext = null;
    private static EGLContext mSharedEglContext = null;
    private static boolean mIsConfiged = false;

    /**
     * Its fields are static, so every reference to this holder shares one chipset name, coding
     * type and protocol.
     */
    public static class EncTypeParams {
        public static String chipsetName;
        public static String codingType;
        public static String codingProtocol;
    }

    /**
     * Accepts names that are "cpu" followed only by digits: "cpu0" and "cpu12" pass, "cpufreq"
     * fails, and a bare "cpu" passes because the loop never runs.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) > '9' || path.charAt(i) < '0') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Both arguments are cast, so passing the wrong type throws ClassCastException. The EGL
     * context may be null, and the native setup runs only for a non-null application context.
     */
    public static void setObjects(Object context, Object eglContext) {
        DeviceInfo.mAppContext = (Context) context;
        DeviceInfo.mSharedEglContext = (EGLContext) eglContext;
        HMEVLogUtil.iLog(TAG, "mSharedEglContext " + DeviceInfo.mSharedEglContext);
        if (null != context) {
            copyTfModelToNative();
            setAppNameToNative();
        }
    }

    public static int getNumAvailableCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static Context getAppContext() {
        return DeviceInfo.mAppContext;
    }

    public static EGLContext getEglContext() {
        return DeviceInfo.mSharedEglContext;
    }

    public static void setAppNameToNative() {
        setAppName(mAppContext.getPackageName());
    }

    public static native void setAppName(String name);

    public static void copyTfModelToNative() {
        // model file names carry "<type>_v_<version>"
        String pattern = "(\\d+)_v_(\\d+)";
        // find() takes the first "<digits>_v_<digits>" run in the name, so "face_3_v_12.bin" gives
        // type 3, with version 12 only logged; a name with no match keeps type 0.
        Pattern r = Pattern.compile(pattern);

        // The same buffer serves every model, and a single read call fills at most 131072 bytes of
        // it.
        byte[] bytes = new byte[128 * 1024];

        AssetManager am = mAppContext.getAssets();
        InputStream is = null;
        try {
            String[] NameArray = am.list("models");
            int modelCount = NameArray.length;
            String modelCountStr = "modelCount: " + modelCount;
            for (final String modelName : NameArray) {
                is = am.open("models" + File.separator + modelName);
                int fileSize = is.read(bytes);
                is.close();

                int modelType = 0;
                Matcher m = r.matcher(modelName);
                if (m.find()) {
                    modelType = Integer.valueOf(m.group(1));
                    HMEVLogUtil.iLog(TAG, "name: " + modelName + " type: " + modelType + " version:" + m.group(2));
                }

                // Only lengths from 1 to 131071 reach native code; an empty file (read returns -1
                // or 0) and a read that fills the whole buffer are both skipped.
                if (fileSize > 0 && fileSize < 128 * 1024) {
                    processTfModel(bytes, fileSize, modelType);
                }
            }
        } catch (IOException e) {
            // An IOException ends the loop, so the models after the failing one are not processed;
            // the last opened stream is closed here.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the whole shared buffer; only the first fileSize bytes belong to the current model.
     */
    public static native void processTfModel(byte[] bytes, int fileSize, int modelType);

    public static native void setEncType(boolean support, String chipsetName, String codingType);

    public static native void setEncResLevs(int[][] resLevs);
}
