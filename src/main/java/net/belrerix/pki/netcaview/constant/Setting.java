/*
 * Wraps a private SharedPreferences file that remembers the last self-service URL. The getter
 * returns an empty string when nothing has been stored.
 */
package net.belrerix.pki.netcaview.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置类。
 */
public class Setting {

    /**
     * 配置名称
     */
    private static final String NAME = "belrerix_settings";
    /**
     * 配置键名
     */
    private static final String LAST_SELF_SERVICE_SCAN = "last_self_service_url";


    private final Context context;
    private final SharedPreferences shareperece;


    /**
     * 创建本地配置实例。
     *
     * @param context Context实例
     */
    public Setting(Context context) {
        this.context = context;
        shareperece = this.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getLastSelfServiceScan() {
        return shareperece.getString(LAST_SELF_SERVICE_SCAN, "");
    }

    public void setLastSelfServiceScan(String url) {
        // commit writes synchronously, so the caller waits until the value is saved, unlike apply.
        shareperece.edit().putString(LAST_SELF_SERVICE_SCAN, url).commit();
    }
}
