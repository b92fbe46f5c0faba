/*
 * Listens for an app-internal NFC broadcast and hands the discovered tag to DeviceManager so it
 * can refresh its NFC devices. register keeps the application context, builds the receiver once
 * and registers it. unregister removes the receiver through that same context and clears the
 * field, so a later register builds a fresh receiver.
 */
package net.belrerix.pki.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;

import net.belrerix.pki.device.DeviceManager;
import net.belrerix.pki.device.util.PkiLog;

/**
 * NFC管理类
 */
public class NfcManager {
    private static NfcManager instance;

    public BroadcastReceiver nfcReceiver;
    public Context context;
    public IntentFilter nfcFilter;

    private NfcManager() {
        nfcFilter = new IntentFilter();
        nfcFilter.addAction("net.belrerix.pki.nfc.DISCOVERED");
    }

    public synchronized static NfcManager getInstance() {
        if (instance == null)
            instance = new NfcManager();
        return instance;
    }

    /**
     * Reuses an existing receiver instead of creating a second object.
     */
    private void createReceiver() {
        if (nfcReceiver != null)
            return;

        nfcReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    if ("net.belrerix.pki.nfc.DISCOVERED".equals(action)) {
                        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                        DeviceManager.getInstance().refreshNfcDevices(tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PkiLog.logError("NFC", e);
                }
            }
        };
    }

    public void unregister() {
        if (context == null)
            return;
        if (nfcReceiver != null) {
            context.unregisterReceiver(nfcReceiver);
            nfcReceiver = null;
        }
    }

    public void register(Context context) {
        if (context == null)
            return;
        this.context = context.getApplicationContext();
        createReceiver();
        // From Android 13 the not-exported flag keeps other apps from delivering this action to
        // the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.context.registerReceiver(nfcReceiver, nfcFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            this.context.registerReceiver(nfcReceiver, nfcFilter);
    }
}
