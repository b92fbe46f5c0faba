/*
 * A lazily created singleton that prepares the runtime environment and holds the supported-device
 * configuration items read from assets. init must run first. It copies bundled asset files into
 * the app files directory and sets HOME. It then moves an older soft-certificate file into the
 * app-specific external folder and records that path. Finally it rebuilds configItems from the
 * matching JSON asset files. matchesBluetoothName and getConfigItems only read that list, which
 * stays empty until init has run. Failures are logged and swallowed, so init never throws.
 */
package net.belrerix.pki.device.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import json.JsonArray;
import json.JsonObject2;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.Util;
import net.belrerix.pki.crypto.android.bean.BluetoothConfigParams;
import net.belrerix.pki.crypto.android.bean.SupportiveDeviceConfigItem;
import net.belrerix.pki.crypto.android.global.CPUFrameworkHelper;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;

public class ConfigLoader {

    /**
     * Set by initSoftCertPath. getConfigPath does not read this field; it asks FileUtils instead.
     */
    private String configPath = "";
    /**
     * Starts empty and is replaced by a fresh list on every loadConfigFiles call, so calling init
     * again does not duplicate entries.
     */
    private List<SupportiveDeviceConfigItem> configItems;
    private static ConfigLoader instance;


    private ConfigLoader(){
        this.configItems = new ArrayList<SupportiveDeviceConfigItem>();
    }

    /**
     * Any parse failure yields an empty list instead of an exception, so one malformed file adds
     * nothing rather than stopping the load of the other files.
     */
    private static List<SupportiveDeviceConfigItem> parseConfigItems(JsonArray jsonArray){
        try{
            return JSON.parseArray(jsonArray.toString(),SupportiveDeviceConfigItem.class);
        }catch (Exception e){
            e.printStackTrace();
            PkiLog.logError("ConfigUtil", e);
            return new ArrayList<SupportiveDeviceConfigItem>();
        }
    }

    private void initCertDirectory(Context context) {
        //home目录下创建.belrerix/certs
        File homeDir = context.getFilesDir();
        File trustDir = new File(homeDir + "/.BELRERIX/certs");
        //不存在则创建目录
        if(!trustDir.exists() || !trustDir.isDirectory()){
            // The mkdirs result is ignored. If the directory cannot be created, the later copy
            // fails and the catch below only logs it.
            trustDir.mkdirs();
        }
        //拼接目标文件
        String dst = trustDir.toString() + "/trust";
        String ftjar = context.getFilesDir() + "/ftkey_api.jar";
        try {
            Resources resources = context.getResources();
            AssetManager assets = resources.getAssets();
            //复制信任站
            boolean assetExists = FileUtils.assetExists(context, "", "trust");
            if(assetExists){
                FileUtils.copyStreamToFile(assets.open("trust"), dst);
            }
            //复制ftjar
            assetExists = FileUtils.assetExists(context, "", "ftkey_api.jar");
            if(assetExists){
                FileUtils.copyStreamToFile(assets.open("ftkey_api.jar"), ftjar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PkiLog.logVerbose("ConfigUtil", e.getMessage());
        }
    }

    public static synchronized ConfigLoader getInstance(){
        if(instance == null){
            instance = new ConfigLoader();
        }
        return instance;
    }

    private void initEnvironment(Context context){
        try {
            initCertDirectory(context);
            // HOME comes from the application context held by GlobalContextManager, not from the
            // context argument. That manager must therefore have its context set before init runs.
            Context applicationContext = GlobalContextManager.getInstance().getAppContext();
            String filesDir = applicationContext.getFilesDir().getAbsolutePath();//设置工作路径
            Util.setenv("HOME", filesDir);
        } catch (PkiException e) {
            e.printStackTrace();
            PkiLog.logError("ConfigUtil",e);
        }
    }

    private void loadConfigFiles(Context context){
        this.configItems = new ArrayList<SupportiveDeviceConfigItem>();
        AssetManager assets = context.getAssets();
        String[] fileNameList = null;
        try {
            fileNameList = assets.list("");
        } catch (Exception e) {
            e.printStackTrace();
            PkiLog.logError("ConfigUtil",e);
        }
        // If listing the assets failed, nothing is loaded and configItems stays as the empty list
        // created above.
        if(fileNameList == null){
            return;
        }

        //根据cpu架构确定配置目录
        String cpuType = "";
        // Chooses the asset subfolder named after the CPU ABI. If neither test matches, cpuType
        // stays empty and only matching root files are read.
        if(CPUFrameworkHelper.isArm64Cpu()){
            cpuType = "arm64-v8a";
        }else if(CPUFrameworkHelper.isArm7Compatible()){
            cpuType = "armeabi-v7a";
        }
        if(TextUtils.isEmpty(cpuType)){
            PkiLog.logVerbose("ConfigUtil", "initParseConfig: 失败，无法确定cpu架构类型");
        }
        PkiLog.logVerbose("ConfigUtil", "app的cpu架构类型：" + cpuType);

        //遍历读取全部配置文件
        for (String fileName:fileNameList) {
            // Accepts root files whose names start with the config prefix, plus the folder named
            // after the CPU type. For that folder, the file of the prefix name inside it is
            // opened; for example, on arm64 "arm64-v8a" becomes
            // "arm64-v8a/supportivedeviceconfigfile".
            if(!fileName.startsWith("supportivedeviceconfigfile") && !fileName.equals(cpuType)){
                continue;
            }
            InputStream inputStream = null;
            try {
                if(fileName.equals(cpuType)){
                    fileName = fileName + File.separator + "supportivedeviceconfigfile";
                }
                inputStream = assets.open(fileName);
                byte[] bytes = StreamUtils.readAllBytes(inputStream);
                String json = StreamUtils.bytesToString(bytes,"utf-8");
                JsonObject2 obj = new JsonObject2(json);
                int version = obj.getInt("version");
                //支持config文件版本
                if(1 == version){
                    JsonArray jsonArray = obj.getJsonArray("content");
                    this.configItems.addAll(parseConfigItems(jsonArray));
                }
            } catch (Exception e) {
                e.printStackTrace();
                PkiLog.logError("ConfigUtil",e);
            }finally {
                // Closed in finally so that the stream is released whether parsing succeeded or
                // threw.
                IoUtils.closeQuietly(inputStream);
            }
        }
        PkiLog.logDebug("Config", "Config Size " + this.configItems.size());
    }

    /**
     * Copies only when the target is absent and the source is a regular file. The source is
     * deleted only after the target exists with the same byte length, so a partial copy leaves the
     * original in place.
     */
    private static void migrateSoftCertFile(File source, File target) {
        if (target.exists() || !source.isFile()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(source);
            FileUtils.copyStreamToFile(in, target.getAbsolutePath());
        } catch (Exception e) {
            PkiLog.logVerbose("ConfigUtil", e.getMessage());
            return;
        } finally {
            IoUtils.closeQuietly(in);
        }
        if (target.isFile() && target.length() == source.length()) {
            source.delete();
        }
    }

    private void initSoftCertPath(Context context) {
        // The old location is a folder on shared external storage. The new location is inside the
        // app-specific external files folder and is created if missing.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File belrerixDir = new File(externalStorageDirectory, "belrerix");
        File externalFilesDir = context.getExternalFilesDir("");
        File belrerixFileDir = new File(externalFilesDir, "belrerix");
        belrerixFileDir.mkdirs();
        File project0CertFile = new File(belrerixDir, "netcasoftcertificate.key");
        File project1CertFile = new File(belrerixFileDir, "netcasoftcertificate.key");
        migrateSoftCertFile(project0CertFile, project1CertFile);
        try {
            // configPath is assigned before setSoftDevicePath, so it holds the new path even when
            // that call throws.
            configPath = project1CertFile.getAbsolutePath();
            PkiLog.logInfo("ConfigUtil","设置软设备地址" + configPath);
            FileUtils.setSoftDevicePath(configPath);
        } catch (PkiException e) {
            PkiLog.logVerbose("ConfigUtil", e.getMessage());
            e.printStackTrace();
        }
    }

    public String getConfigPath(){
        return FileUtils.getSoftDevicePath();
    }

    /**
     * Order matters: the environment and HOME are set first, then the soft-device path, then the
     * config list, which loadConfigFiles logs through PkiLog.
     */
    public void init(Context context){
        initEnvironment(context);
        initSoftCertPath(context);
        loadConfigFiles(context);
    }

    /**
     * vendorId is not used. Returns true at the first item whose Bluetooth name is a prefix of the
     * given name; for example, a configured "ABC" matches "ABC-1234". Returns false for an empty
     * name or before any items are loaded.
     */
    public boolean matchesBluetoothName(String vendorId, String bluetoothName){
        List<SupportiveDeviceConfigItem> configItems = getConfigItems();
        if (configItems == null || TextUtils.isEmpty(bluetoothName)) {
            return false;
        }

        for(SupportiveDeviceConfigItem configItem:configItems){
            BluetoothConfigParams bluetoothConfigParams =  configItem.getBluetoothParams();
            if(bluetoothConfigParams != null && bluetoothName.startsWith(bluetoothConfigParams.getName())){
                return true;
            }
        }
        return false;
    }

    public List<SupportiveDeviceConfigItem> getConfigItems() {
        return configItems;
    }
}
