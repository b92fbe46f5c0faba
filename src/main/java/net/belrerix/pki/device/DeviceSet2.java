/*
 * Builds a list of GeneralDevice objects from the configured device items: enumerateDevices loads
 * the items from ConfigLoader and, for each key of the params map that names a device type, hands
 * them to a type-specific loader. Each loader turns matching items into a GeneralDeviceFactory by
 * reflection, calling a constructor chosen by type on the class named in the item, sometimes after
 * a static init method, and appends its getAllDevices() result to the shared devices list. Most
 * failures are logged and the item skipped. extraParams supplies per-item strings, keyed by item
 * id for General items and by JNI type for JNI items.
 */
package net.belrerix.pki.device;

import android.content.Context;
import android.nfc.Tag;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.belrerix.pki.Device;
import net.belrerix.pki.GeneralDevice;
import net.belrerix.pki.GeneralDeviceFactory;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.bean.BluetoothConfigParams;
import net.belrerix.pki.crypto.android.bean.InitConfigParams;
import net.belrerix.pki.crypto.android.bean.JNIConfigParams;
import net.belrerix.pki.crypto.android.bean.OTGConfigParams;
import net.belrerix.pki.crypto.android.bean.SIMConfigParams;
import net.belrerix.pki.crypto.android.bean.SupportiveDeviceConfigItem;
import net.belrerix.pki.crypto.android.global.GlobalContextManager;
import net.belrerix.pki.device.util.ConfigLoader;
import net.belrerix.pki.device.util.PkiLog;

public class DeviceSet2{


    /**
     * These names are compared case-insensitively with params keys and item types; they are not
     * final, while each DEVICE_ENUM_TYPE_ constant copies its value once when the class is
     * initialised.
     */
    public static  String jniType = "JNI";
    public static  String otgType = "OTG";
    public static  String tfType = "TF";
    public static String simType = "SIM";
    public static String nfcType = "NFC";
    public static String generalType = "General";
    public static String bluetoothType = "Bluetooth";
    public static final String DEVICE_ENUM_TYPE_JNI = jniType;
    public static final String DEVICE_ENUM_TYPE_OTG = otgType;
    public static final String DEVICE_ENUM_TYPE_FLASCARD = tfType;
    public static final String DEVICE_ENUM_TYPE_SIM_SLOT = simType;
    public static final String DEVICE_ENUM_TYPE_NFC = nfcType;
    public static final String DEVICE_ENUM_TYPE_GENERAL = generalType;
    public static final String DEVICE_ENUM_TYPE_BLUETOOTH = bluetoothType;

    /**
     * Maps a device type name to its argument: a String for JNI, OTG and Bluetooth, a Tag for NFC;
     * the value is not read for TF, SIM and General.
     */
    private HashMap<String,Object> params = new HashMap<>();
    /**
     * Looked up by the decimal text of an item id or JNI type, e.g. id 7 is looked up as "7".
     */
    private HashMap<String,String> extraParams = new HashMap<>();
    /**
     * Filled by the loaders; enumerateDevices clears it first and returns this same list.
     */
    private List<GeneralDevice> devices;


    /**
     * Copies both maps so later changes by the caller are not seen; params must be non-null
     * because HashMap.putAll rejects null, while extraParams may be null.
     */
    public DeviceSet2(HashMap<String,Object> params,HashMap<String,String> extraParams){
        this.params.putAll(params);
        devices = new ArrayList<>();
        if(extraParams!=null)
            this.extraParams.putAll(extraParams);
    };


    /**
     * Every Bluetooth item whose configured name is a case-insensitive prefix of the device name
     * yields a factory, so several can come back; e.g. device "KEY-01A" matches configured "key".
     * The constructor takes the context, then the address, then the name, and a failed build only
     * skips that item.
     */
    private List<GeneralDeviceFactory> findBluetoothFactories(String name, String address,List<SupportiveDeviceConfigItem> items){
        List<GeneralDeviceFactory> factories = new ArrayList<>();
        String upper = name.toUpperCase();

        for(int i=0;i<items.size();i++){
            SupportiveDeviceConfigItem item = items.get(i);
            if(item.getType().equalsIgnoreCase(bluetoothType)){
                BluetoothConfigParams params = item.getBluetoothParams();
                if(params==null) continue;

                if(upper.startsWith(params.getName().toUpperCase())==false) continue;

                try{
                    Context context = GlobalContextManager.getInstance().getAppContext();
                    Class clazz = Class.forName(item.getClassName());
                    Constructor constructor = clazz.getConstructor(android.content.Context.class, String.class, String.class);
                    GeneralDeviceFactory factory = (GeneralDeviceFactory) constructor.newInstance(context, address, name);
                    factories.add(factory);
                }catch (Exception ex){
                    ex.printStackTrace();
                    PkiLog.logError("GeneralDeviceSet",ex);
                    String msg = ex.getMessage();
                }
            }
        }
        return factories;
    }

    /**
     * Returns null for other item types or any reflective failure. The String argument is the
     * item's generalParams, or, when the item uses extra params, the extraParams entry under its
     * id, falling back to an empty string if none was passed.
     */
    private GeneralDeviceFactory createGeneralFactory(SupportiveDeviceConfigItem item){
        try{
            if(item.getType().equalsIgnoreCase(generalType)==false) return null;

            Context context = GlobalContextManager.getInstance().getAppContext();
            Class clazz = Class.forName(item.getClassName());
            Constructor constructor = clazz.getConstructor(Context.class,String.class);
            GeneralDeviceFactory factory = null;
            if(item.isUsingExtraParams()){
                if(extraParams.containsKey(""+item.getId())){
                    factory = (GeneralDeviceFactory) constructor.newInstance(context,extraParams.get(""+item.getId()));
                }else{
                    factory = (GeneralDeviceFactory) constructor.newInstance(context,"");
                }
            }else{
                factory = (GeneralDeviceFactory) constructor.newInstance(context,item.getGeneralParams());//passing the param string directly
            }
            return factory;
        }catch (Exception ex){
            ex.printStackTrace();
            PkiLog.logError("GeneralDeviceSet",ex);
            String msg = ex.getMessage();
            return null;
        }
    }
    /**
     * NFC factories take the context and the discovered Tag. If the item names an init class and
     * method, that static (Context, String) method is invoked with the item's init param before
     * construction; an exception there means no factory and a null result.
     */
    private GeneralDeviceFactory createNfcFactory(SupportiveDeviceConfigItem item, Tag tag){
        try{
            if(item.getType().equalsIgnoreCase(nfcType)==false) return null;

            Context context = GlobalContextManager.getInstance().getAppContext();
            Class clazz = Class.forName(item.getClassName());
            Constructor constructor = clazz.getConstructor(Context.class,Tag.class);
            GeneralDeviceFactory factory = null;
            //初始化参数
            if((item.getInitParam()!=null) && (TextUtils.isEmpty(item.getInitParam().getClassName())==false)
                    && (TextUtils.isEmpty(item.getInitParam().getMethodName())==false) ) {
                Class initParamClazz = Class.forName(item.getInitParam().getClassName());
                Method initParamMethod = initParamClazz.getMethod(item.getInitParam().getMethodName(), Context.class, String.class);
                initParamMethod.invoke(null, context, item.getInitParam().getParam());
            }
            factory = (GeneralDeviceFactory) constructor.newInstance(context,tag);
            return factory;
        }catch (Exception ex){
            ex.printStackTrace();
            PkiLog.logError("GeneralDeviceSet",ex);
            return null;
        }
    }
    /**
     * Each item is tried on its own: a null factory or a failing getAllDevices only skips that
     * item.
     */
    private void loadGeneralDevices(List<SupportiveDeviceConfigItem> items) {
        for(int i=0;i<items.size();i++){
            SupportiveDeviceConfigItem item = items.get(i);
            GeneralDeviceFactory factory = createGeneralFactory(item);
            if (factory == null) continue;
            try{
                List<GeneralDevice> devices = factory.getAllDevices();
                this.devices.addAll(devices);
            }catch (Exception ex){
                ex.printStackTrace();
                PkiLog.logError("GeneralDeviceSet",ex);
                String msg = ex.getMessage();
            }
        }
    }
    private void loadNfcDevices(List<SupportiveDeviceConfigItem> items, Tag tag) {
        for(int i=0;i<items.size();i++){
            SupportiveDeviceConfigItem item = items.get(i);
            GeneralDeviceFactory factory = createNfcFactory(item,tag);
            if(factory==null) continue;



            try{
                List<GeneralDevice> devices = factory.getAllDevices();
                this.devices.addAll(devices);
            }catch (Exception ex){
                PkiLog.logError("GeneralDeviceSet",ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Expects JSON with mac and name; a null parse result or either value empty ends the step with
     * no devices. Unlike the other loaders, exceptions from getAllDevices are not caught here and
     * leave enumerateDevices.
     */
    private void loadBluetoothDevices(List<SupportiveDeviceConfigItem> items,String jsonParams) throws PkiException {
        BluetoothConfigParams params = JSON.parseObject(jsonParams,BluetoothConfigParams.class);
        if(params==null) return;
        String mac = params.getMac();
        String name = params.getName();
        if(TextUtils.isEmpty(mac) || TextUtils.isEmpty(name)) return;

        List<GeneralDeviceFactory> factories = findBluetoothFactories(name,mac,items);
        if(factories.isEmpty()) return;

        for(GeneralDeviceFactory factory:factories){
            List<GeneralDevice> devices = factory.getAllDevices();
            this.devices.addAll(devices);
        }
    }
    //废弃
    @Deprecated
    private GeneralDeviceFactory createSimFactory(SupportiveDeviceConfigItem item){
        // Needs SIM params for the appid passed to a (Context, String) constructor. Here the
        // optional init method runs before the factory class is loaded, so it runs even when
        // construction then fails; any failure gives null.
        if(item.getType().equalsIgnoreCase(simType)==false) return null;

        SIMConfigParams params = item.getSimParams();
        if(params==null) return null;

        String appid = params.getAppid();
        GeneralDeviceFactory factory = null;
        try{
            Context context = GlobalContextManager.getInstance().getAppContext();

            //初始化参数
            if((item.getInitParam()!=null) && (TextUtils.isEmpty(item.getInitParam().getClassName())==false)
                    && (TextUtils.isEmpty(item.getInitParam().getMethodName())==false) ) {
                Class initParamClazz = Class.forName(item.getInitParam().getClassName());
                Method initParamMethod = initParamClazz.getMethod(item.getInitParam().getMethodName(), Context.class, String.class);
                initParamMethod.invoke(null, context, item.getInitParam().getParam());
            }

            Class clazz = Class.forName(item.getClassName());
            Constructor constructor = clazz.getConstructor(Context.class,String.class);
            factory = (GeneralDeviceFactory) constructor.newInstance(context,appid);

        }catch (Exception ex){
            ex.printStackTrace();
            PkiLog.logError("GeneralDeviceSet",ex);
            String msg = ex.getMessage();
        }

        return factory;
    }
    /**
     * One item's failure does not stop the rest.
     */
    private void loadSimDevices(List<SupportiveDeviceConfigItem> items) {
        for(int i = 0;i<items.size();i++){
            SupportiveDeviceConfigItem item = items.get(i);
            GeneralDeviceFactory simFactory = createSimFactory(item);
            if(simFactory==null) continue;
            try{
                List<GeneralDevice> devices = simFactory.getAllDevices();
                this.devices.addAll(devices);
            }catch (Exception ex){
                ex.printStackTrace();
                PkiLog.logError("GeneralDeviceSet",ex);
                String msg = ex.getMessage();
            }
        }
    }

    /**
     * Every item is offered to createJniFactory; items of other types come back null and are
     * skipped.
     */
    private void loadJniDevices(List<SupportiveDeviceConfigItem> items, String jsonParams) {
        for(int i=0;i<items.size();i++){
            SupportiveDeviceConfigItem item = items.get(i);
            GeneralDeviceFactory factory = createJniFactory(item,jsonParams);
            if(factory==null) continue;//非支持的类型

            try{
                List<GeneralDevice> devices = factory.getAllDevices();
                this.devices.addAll(devices);
            }catch (Exception ex){
                ex.printStackTrace();
                PkiLog.logError("GeneralDeviceSet",ex);
                String msg = ex.getMessage();
            }

        }
    }


    /**
     * TF factories take only the context; the optional init method runs after the constructor is
     * resolved, so a class without a (Context) constructor never runs its init.
     */
    private GeneralDeviceFactory createTfFactory(SupportiveDeviceConfigItem item){
        try{
            if(item.getType().equalsIgnoreCase(tfType)==false) return null;

            Context context = GlobalContextManager.getInstance().getAppContext();
            Class clazz = Class.forName(item.getClassName());
            Constructor constructor = clazz.getConstructor(Context.class);
            GeneralDeviceFactory factory = null;
            //初始化参数
            if((item.getInitParam()!=null) && (TextUtils.isEmpty(item.getInitParam().getClassName())==false)
                    && (TextUtils.isEmpty(item.getInitParam().getMethodName())==false) ) {
                Class initParamClazz = Class.forName(item.getInitParam().getClassName());
                Method initParamMethod = initParamClazz.getMethod(item.getInitParam().getMethodName(), Context.class, String.class);
                initParamMethod.invoke(null, context, item.getInitParam().getParam());
            }
            factory = (GeneralDeviceFactory) constructor.newInstance(context);
            return factory;
        }catch (Exception ex){
            ex.printStackTrace();
            PkiLog.logError("GeneralDeviceSet",ex);
            String msg = ex.getMessage();
            return null;
        }
    }
    private void loadTfDevices(List<SupportiveDeviceConfigItem> items) {
        for(int i = 0;i<items.size();i++){
            SupportiveDeviceConfigItem item = items.get(i);
            GeneralDeviceFactory tfFactory = createTfFactory(item);
            if(tfFactory==null) continue;
            try{
                List<GeneralDevice> devices = tfFactory.getAllDevices();
                this.devices.addAll(devices);
            }catch (Exception ex){
                ex.printStackTrace();
                PkiLog.logError("GeneralDeviceSet",ex);
                String msg = ex.getMessage();
            }
        }
    }

    /**
     * Expects JSON with vid and pid; zero for either counts as absent and loads nothing. Only the
     * single factory from findOtgFactory is used.
     */
    private void loadOtgDevices(List<SupportiveDeviceConfigItem> items,String jsonParams) {
        OTGConfigParams params = JSON.parseObject(jsonParams,OTGConfigParams.class);
        if(params==null) return;
        int vid = params.getVid();
        int pid = params.getPid();
        if(vid==0 || pid==0) return;

        GeneralDeviceFactory otgFactory = findOtgFactory(vid,pid,items);
        if(otgFactory==null) return;
        try{
            List<GeneralDevice> devices = otgFactory.getAllDevices();
            this.devices.addAll(devices);
        }catch (Exception ex){
            ex.printStackTrace();
            PkiLog.logError("GeneralDeviceSet",ex);
            String msg = ex.getMessage();
        }
    }


    /**
     * 按参数中给出的设备类型，依次使用配置项列举设备
     */
    public List<GeneralDevice> enumerateDevices() throws PkiException {
        // The returned list is the field itself, so a later call also empties a list an earlier
        // caller still holds.
        devices.clear();

        List<SupportiveDeviceConfigItem> items = ConfigLoader.getInstance().getConfigItems();
        // With no config items the empty list comes back without params being read.
        if(items.size()==0){
            PkiLog.logInfo("GeneralDeviceSet","没有找到有效的配置项");
            return devices;
        }

        // Types are visited in HashMap order, not the caller's insertion order, so the order of
        // devices across types is not fixed; keys naming no type are ignored.
        for(Map.Entry<String,Object> entry:params.entrySet()){
            String key = entry.getKey();
            Object value = entry.getValue();

            if (jniType.equalsIgnoreCase(key)) {
                // A non-String value for JNI, OTG or Bluetooth, or a non-Tag value for NFC, fails
                // its cast with ClassCastException.
                String libInitString = (String)value;
                loadJniDevices(items,libInitString);
            } else if (otgType.equalsIgnoreCase(key)) {
                String otgParams = (String)value;
                loadOtgDevices(items,otgParams);
            } else if (tfType.equalsIgnoreCase(key)) {
                loadTfDevices(items);
            }else if(bluetoothType.equalsIgnoreCase(key)){
                String bluetoothParams = (String)value;
                loadBluetoothDevices(items,bluetoothParams);
            }else if(simType.equalsIgnoreCase(key)){
                loadSimDevices(items);
            }else if(generalType.equalsIgnoreCase(key)){
                loadGeneralDevices(items);
            }else if(nfcType.equalsIgnoreCase(key)){
                Tag tag = (Tag)value;
                loadNfcDevices(items,tag);
            }
        }

        return devices;
    }

    /**
     * 使用给定的参数，调用反射来创建一个工厂
     */
    public GeneralDeviceFactory findOtgFactory(int vid, int pid,List<SupportiveDeviceConfigItem> items) {
        // Returns the factory for the first OTG item whose configured vid and pid both equal the
        // requested ones; e.g. a request for vid 100, pid 200 skips an item with vid 100, pid 300.
        // If building that match fails, the search stops with null instead of trying later items.
        for(int i=0;i<items.size();i++){
            SupportiveDeviceConfigItem item = items.get(i);
            if(item.getType().equalsIgnoreCase(otgType)==false) continue;
            OTGConfigParams otgConfigParams = item.getOtgParams();
            if(otgConfigParams==null) continue;//未进行配置
            int cfgVid = otgConfigParams.getVid();
            int cfgPid = otgConfigParams.getPid();
            if(vid!=cfgVid || pid!=cfgPid) continue;//vid和pid不匹配

            try{
                Context context = GlobalContextManager.getInstance().getAppContext();
                Class c = Class.forName(item.getClassName());
                Constructor constructor = c.getConstructor(Context.class,int.class,int.class);
                return (GeneralDeviceFactory)constructor.newInstance(context,vid,pid);
            }catch (Exception ex){
                ex.printStackTrace();
                PkiLog.logError("GeneralDeviceSet",ex);
                String msg = ex.getMessage();
                return null;
            }
        }

        return null;
    }


    /**
     * Builds a JNI factory from the item's JNI params (type, library name, library signature, JSON
     * params) through a (Context, int, String, String, String) constructor. Returns null for other
     * types, absent JNI params, or any failure.
     */
    public GeneralDeviceFactory createJniFactory(SupportiveDeviceConfigItem item,String jsonParams) {
        try{
            if(item.getType().equalsIgnoreCase(jniType)==false) return null;//不是jni类型的

            Context context = GlobalContextManager.getInstance().getAppContext();
            Class clazz = Class.forName(item.getClassName());
            Constructor constructor = clazz.getConstructor(Context.class,int.class,String.class,String.class,String.class);
            JNIConfigParams params = item.getJniParams();
            InitConfigParams iParam = item.getInitParam();
            String initString = "";
            if((iParam!=null) && (TextUtils.isEmpty(item.getInitParam().getClassName())==false)
                    && (TextUtils.isEmpty(item.getInitParam().getMethodName())==false) ){
                // With extra params, the init input is the extraParams entry keyed by the JNI type
                // as text, e.g. type 2 is looked up as "2", and no such entry means no factory at
                // all; otherwise the item's own init param is used. Either way the static init
                // method's return value becomes the init string.
                if(item.isUsingExtraParams()){
                    if(extraParams.containsKey(""+item.getJniParams().getType())){
                        Class initParamClazz = Class.forName(item.getInitParam().getClassName());
                        Method initParamMethod = initParamClazz.getMethod(item.getInitParam().getMethodName(), Context.class, String.class);
                        initString = (String)(initParamMethod.invoke(null, context, extraParams.get(""+item.getJniParams().getType())));
                    }else{
                        return null;//没有传递初始化参数
                    }
                }else{
                    Class initParamClazz = Class.forName(item.getInitParam().getClassName());
                    Method initParamMethod = initParamClazz.getMethod(item.getInitParam().getMethodName(), Context.class, String.class);
                    initString = (String)(initParamMethod.invoke(null, context, item.getInitParam().getParam()));
                }
            }


            if(params!=null){
                // A non-empty init string is registered for this JNI type before the factory is
                // constructed; an empty one registers nothing.
                if(TextUtils.isEmpty(initString)==false) {
                    Device.setInitString(params.getType(), initString);
                }
                GeneralDeviceFactory factory = (GeneralDeviceFactory)constructor.newInstance(context,params.getType(),params.getLibName(),
                        params.getLibSignature(),params.getJsonParams());
                return factory;
            }else{
                return null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            PkiLog.logError("GeneralDeviceSet",ex);
            String msg = ex.getMessage();
            return null;
        }
    }
}
