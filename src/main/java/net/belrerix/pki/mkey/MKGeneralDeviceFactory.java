/*
 * Supplies the app context to the transfer layer and handles creation and discovery of the mobile
 * key device. createDevice unpacks a zip from the app assets into internal storage and obtains the
 * module and device singletons. It requires "u" and "id" in the JSON config, initializes the
 * device only when its status is 5, and throws for statuses 1 and 9. The device info object is
 * freed whenever it was obtained. getAllDevices lists one MKGeneralDevice when its status reads 1
 * and returns an empty list otherwise.
 */
package net.belrerix.pki.mkey;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.GeneralDevice;
import net.belrerix.pki.GeneralDeviceFactory;
import net.belrerix.pki.PkiException;

import json.core.JsonFormatException;
import json.JsonObject2;

/**
 * MKey设备管理。
 *
 */
public class MKGeneralDeviceFactory extends GeneralDeviceFactory {
    public static final String TRUST_FILE_LIST = "crypto_module.zip";

    /**
     * 构造函数
     * @param appCtx 上下文。
     * @param cfgPath 配置路径，未使用。
     */
    public MKGeneralDeviceFactory(Context appCtx, String cfgPath) {
        MKeyTransfer.setAppContext(appCtx);
    }

    /**
     * 创建MKEY设备
     *
     * @param ctx     AppContext
     * @param MKeyCfg MKEY配置信息
     * @param pin     登录密码
     * @throws Exception 配置信息错误或设备异常
     */
    public static void createDevice(Context ctx, String MKeyCfg, String pin) throws Exception {
        MKeyTransfer.setAppContext(ctx);
        if (TextUtils.isEmpty(MKeyCfg)) {
            throw new Exception("移动Key配置信息为空。");
        }

        TextUtils.isEmpty(MKeyCfg);
        BelrerixDeviceInfo deviceInfo = null;
        try {
            // Copy or unzip errors are only printed, so device setup continues even when the files
            // were not extracted.
            initMKeyConfigFile(ctx);
            MKeyModule.getInstance();
            MKeyDevice dev = MKeyDevice.getInstance();
            deviceInfo = dev.getDeviceInfo();
            JsonObject2 jsonObject2 = new JsonObject2(MKeyCfg);
            if(!jsonObject2.has("u")||!jsonObject2.has("id")){
                throw new Exception("移动Key配置信息服务器地址或appId未设置。");
            }
            // Any status other than 5, 1 or 9 leaves the device untouched and returns normally;
            // status 9, for example, throws "设备异常:状态码9".
            if (deviceInfo.getStatus() == 5) {
                dev.init(pin, 10, jsonObject2.getString("u"), jsonObject2.getString("id"));
            } else if (deviceInfo.getStatus() == 1 || deviceInfo.getStatus() == 9) {
                throw new Exception("设备异常:状态码" + deviceInfo.getStatus());
            }
        } catch (JsonFormatException e) {
            throw new Exception("移动Key配置信息格式错误。");
        } finally {
            if (deviceInfo != null)
                deviceInfo.free();
        }
    }

    public static void initMKeyConfigFile(Context ctx) {
        try {
            InputStream is1 = ctx.getAssets().open(TRUST_FILE_LIST);
            String mSharedPath = ctx.getFilesDir().getAbsolutePath();
            // The zip is copied into the files directory and unpacked in that same directory; this
            // happens again on each createDevice call.
            String zPath = mSharedPath + File.separator + TRUST_FILE_LIST;
            ZipUtil.copy(is1, zPath);
            ZipUtil.unzip(zPath, mSharedPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<GeneralDevice> getAllDevices() throws PkiException {
        List<GeneralDevice> generalDevices = new ArrayList<GeneralDevice>();
        try {
            MKGeneralDevice mkDevice = new MKGeneralDevice();
            int status = mkDevice.getDeviceInfo();
            // Only status 1 lists the device; any other status, or a PkiException, gives an empty
            // list rather than an error.
            if (status == 1) {
                generalDevices.add(mkDevice);
                return generalDevices;
            }
        } catch (PkiException e) {
            return generalDevices;
        }
        return generalDevices;
    }
}
