/*
 * Copies a native library for the device's ARM ABI out of the app's assets into its files
 * directory and loads it with System.load. One shared instance remembers library names already
 * handled so each is copied and loaded at most once per process.
 */
package net.belrerix.pki.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;

import net.belrerix.pki.crypto.android.global.CPUFrameworkHelper;
import net.belrerix.pki.device.util.FileUtils;
import net.belrerix.pki.device.util.PkiLog;

/**
 * 从asset中拷贝出so到私有目录，并加载它
 */
public class JniLoader {
    private static JniLoader instance;
    //记录这个应用一共加载了哪些so文件
    public HashSet<String> loadedLibs = new HashSet<>();

    public synchronized static JniLoader getInstance(){
        if(instance==null)
            instance = new JniLoader();
        return instance;
    }


    /**
     * 加载对应的so文件
     */
    public void loadLibrary(Context context, String libname) throws Exception {
        String bitType = "";
        // arm64 is checked before armv7, so an arm64 device takes the arm64-v8a asset folder; any
        // other CPU throws before anything is copied.
        if(CPUFrameworkHelper.isArm64Cpu()){
            bitType = "arm64-v8a";
        }else if(CPUFrameworkHelper.isArm7Compatible()){
            bitType = "armeabi-v7a";
        }

        if(TextUtils.isEmpty(bitType)) throw new Exception("拷贝jni的so文件失败，无法确定cpu架构类型");
        PkiLog.logVerbose("JniResourceMgr","app的cpu架构类型："+bitType);

        if(loadedLibs.contains(libname)) return;
        // A library missing from this ABI's asset folder returns without error and is not
        // recorded.
        if(FileUtils.assetExists(context, bitType, libname)==false) return;

        //在data/data/<package name>/files/目录下
        File filesFolder = context.getFilesDir();

        //1 find out
        File libFile = new File(filesFolder, libname);
        String absFile = libFile.getAbsolutePath();

        //2 copy it out
        InputStream is = context.getAssets().open(bitType+File.separator +libname);
        FileUtils.copyStreamToFile(is, absFile);

        // Recorded before loading, so if System.load fails the error is only logged and later
        // calls will not try again.
        loadedLibs.add(libname);

        //3 load
        try {
            System.load(absFile);
        }catch (Throwable t){
            t.printStackTrace();
            PkiLog.logError("JniResourceMgr",t);
        }
    }
}
