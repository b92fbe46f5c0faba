/*
 * Holds the application context and the current Activity for the whole SDK in one eagerly created
 * singleton. init stores the application context, then starts the config loader and the OTG, BLE
 * and NFC managers with it, and initialises PDFBox. stopAll unregisters those managers and clears
 * the device list. Other classes read the shared context back through getAppContext or getContext.
 */
package net.belrerix.pki.crypto.android.global;

import android.app.Activity;
import android.content.Context;

import net.belrerix.pki.device.util.ConfigLoader;
import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.nfc.NfcManager;
import net.belrerix.pki.otg.OtgManager;
import net.belrerix.pki.crypto.android.bluetooth.BleDeviceManager;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

/**
 * SDK全局上下文，管理 {@link Activity} 和 {@link android.app.Application}
 */
public class GlobalContextManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static GlobalContextManager instance = new GlobalContextManager();

    private GlobalContextManager() {
    }

    /**
     * 单例对象
     * @return the instance
     */
    public static GlobalContextManager getInstance() {
        return instance;
    }

    /**
     * Stays null until init runs, so getAppContext returns null before then.
     */
    private Context appContext = null;
    /**
     * Held until replaced; passing null to setActivity makes getContext fall back to the
     * application context.
     */
    private Activity activity = null;

    /**
     * 设置当前的Activity
     *
     * @param activity the activity to set
     */
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化
     *
     * @param act the act
     */
    public void init(final Context act) {
        // This must be assigned first, because each of the following calls reads it back through
        // getAppContext().
        appContext = act.getApplicationContext();

        ConfigLoader.getInstance().init(getAppContext());
        OtgManager.getInstance().loadWhiteList();
        OtgManager.getInstance().init(getAppContext());
        BleDeviceManager.getInstance().register(getAppContext());
        NfcManager.getInstance().register(getAppContext());

        /*
         * 初始化pdfbox
         */
        PDFBoxResourceLoader.init(appContext);
    }

    /**
     * 停止工作
     */
    public void stopAll() {
        // Undoes the registrations made in init, but leaves appContext and activity set, so
        // getContext still returns them afterwards.
        OtgManager.getInstance().unregisterReceivers();
        BleDeviceManager.getInstance().unregister();
        NfcManager.getInstance().unregister();
        DeviceManager.getInstance().clearAllDevices();
    }

    /**
     * @return the activity
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * @return 当前的Activity，未设置时为application context
     */
    public Context getContext() {
        // Prefers the Activity; returns null if neither setActivity nor init has been called.
        return (activity == null) ? appContext : activity;
    }

    /**
     * Gets app context.
     * @return the app context
     */
    public Context getAppContext() {
        return appContext;
    }

}
