/*
 * Fills in an empty device id by searching five older preference files in a fixed order and
 * copying the first non-empty id it finds into DeviceIdStore. A device id that is already set is
 * only logged and never replaced. The first file is read under the JPUSHCORE_DEVICE_ID key and the
 * other four under DEVCIE_ID_GENERATED. Each hit is logged with its file name and ends the search,
 * so at most one id is saved.
 */
package device.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import device.log.PushLogger;

/**
 * Restores a missing device id from the preference files of older SDK versions.
 */
public class DeviceIdRestorer {

    private static final String TAG = "JCommonTransferConfig";
    private static final String EMPTY_STRING = "";
    private static final String DEFAULT_PREFS = "cn.jiguang.privates.core.prefs";
    private static final String DEVICE_PROFILE = "cn.jiguang.privates.device.profile";
    private static final String USER_PROFILE_3_0_0_64 = "cn.jpush.android.user.profile_64";
    private static final String USER_PROFILE_3_0_0 = "cn.jpush.android.user.profile";
    private static final String JPUSH_PREFERENCES_V2 = "cn.jpush.preferences.v2";
    private static final String JPUSHCORE_DEVICE_ID = "device_id";
    /**
     * This key is used for the four later files and must match the stored key exactly, or
     * getString falls back to EMPTY_STRING.
     */
    private static final String DEVCIE_ID_GENERATED = "devcie_id_generated";

    /**
     * Runs synchronously and opens every preference file through the given context.
     */
    public static void restoreDeviceId(Context context) {
        String deviceId = DeviceIdStore.getDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            PushLogger.log(TAG, "current deviceId:" + deviceId);
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE);
            // Files with no entries are skipped; for the rest, the EMPTY_STRING default makes a
            // missing key and an empty stored value take the same path.
            if (!sharedPreferences.getAll().isEmpty()) {
                String did = sharedPreferences.getString(JPUSHCORE_DEVICE_ID, EMPTY_STRING);
                if (!TextUtils.isEmpty(did)) {
                    PushLogger.log(TAG, "cache sp file:" + DEFAULT_PREFS + ", deviceId:" + did);
                    DeviceIdStore.saveDeviceId(context, did);
                    return;
                }
            }
            // Reached only when the file before gave no id; the order sets priority, so an id in
            // DEFAULT_PREFS wins over one stored here.
            SharedPreferences deviceProfile = context.getSharedPreferences(DEVICE_PROFILE, Context.MODE_PRIVATE);
            if (!deviceProfile.getAll().isEmpty()) {
                String did = deviceProfile.getString(DEVCIE_ID_GENERATED, EMPTY_STRING);
                if (!TextUtils.isEmpty(did)) {
                    PushLogger.log(TAG, "cache sp file:" + DEVICE_PROFILE + ", deviceId:" + did);
                    DeviceIdStore.saveDeviceId(context, did);
                    return;
                }
            }
            SharedPreferences userProfile3_0_0_64 = context.getSharedPreferences(USER_PROFILE_3_0_0_64, Context.MODE_PRIVATE);
            if (!userProfile3_0_0_64.getAll().isEmpty()) {
                String did = userProfile3_0_0_64.getString(DEVCIE_ID_GENERATED, EMPTY_STRING);
                if (!TextUtils.isEmpty(did)) {
                    PushLogger.log(TAG, "cache sp file:" + USER_PROFILE_3_0_0_64 + ", deviceId:" + did);
                    DeviceIdStore.saveDeviceId(context, did);
                    return;
                }
            }
            SharedPreferences userProfile3_0_0 = context.getSharedPreferences(USER_PROFILE_3_0_0, Context.MODE_PRIVATE);
            if (!userProfile3_0_0.getAll().isEmpty()) {
                String did = userProfile3_0_0.getString(DEVCIE_ID_GENERATED, EMPTY_STRING);
                if (!TextUtils.isEmpty(did)) {
                    PushLogger.log(TAG, "cache sp file:" + USER_PROFILE_3_0_0 + ", deviceId:" + did);
                    DeviceIdStore.saveDeviceId(context, did);
                    return;
                }
            }
            // Last fallback, so nothing follows the save; if this file also has no id, the device
            // id stays empty.
            SharedPreferences sharedPreferences3_0_0 = context.getSharedPreferences(JPUSH_PREFERENCES_V2, Context.MODE_PRIVATE);
            if (!sharedPreferences3_0_0.getAll().isEmpty()) {
                String did = sharedPreferences3_0_0.getString(DEVCIE_ID_GENERATED, EMPTY_STRING);
                if (!TextUtils.isEmpty(did)) {
                    PushLogger.log(TAG, "cache sp file:" + JPUSH_PREFERENCES_V2 + ", deviceId:" + did);
                    DeviceIdStore.saveDeviceId(context, did);
                }
            }
        }
    }
}
