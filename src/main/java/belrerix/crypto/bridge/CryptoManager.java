/*
 * Process-wide holder for one PKI crypto interface, the handles lazily derived from it (device,
 * mobile-sign and PIN-management interfaces), a set of pending public keys and a current
 * certificate. init must run before the getters are useful: it creates and initialises the
 * interface, queues a refresh on the main thread, and registers lifecycle callbacks. Activities
 * passed to attachActivity are tracked so the interface is pointed at one when it resumes, cleared
 * when it stops, and forgotten when it is destroyed. reset drops the cached handles and keys so
 * later getters fetch them again, while the interface itself is kept.
 */
package belrerix.crypto.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.module.common.log.Logger2;
import app.common.thread.MainThreadExecutor;
import app.core.lib.util.tools.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.clouddevice.YSTCloudDevice;
import net.belrerix.pki.crypto.android.interfaces.CertInterface;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.interfaces.DeviceSetInterface;
import net.belrerix.pki.crypto.android.interfaces.MobileSignInterface;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoFactory;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoInterface;
import net.belrerix.pki.crypto.android.interfaces.PinManageSystemInterface;

public class CryptoManager {

    /**
     * A nested holder class is initialised only on first access, so INSTANCE is built lazily and
     * exactly once under the JVM's class-initialisation rules.
     */
    public static class InstanceHolder {
        public static final CryptoManager INSTANCE = new CryptoManager();

        public static CryptoManager getInstance() {
            return INSTANCE;
        }
    }

    public static CryptoManager instance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holds only activities given to attachActivity; the lifecycle callbacks ignore every other
     * activity.
     */
    public final List<Activity> activities = new ArrayList<>();
    /**
     * Stays null until the first addKey call, so getKeys can return null.
     */
    public Set<String> pendingKeys;
    public Certificate certificate;
    public DeviceInterface device;
    public MobileSignInterface mobileSign;
    public PinManageSystemInterface pinManageSystem;
    public BelrerixCryptoInterface cryptoInterface;

    private void refreshSafely() {
        try {
            refreshCrypto();
        } catch (PkiException e) {
            logError(e);
        }
    }

    /**
     * A repeated attach of the same activity does nothing; a new one becomes the interface's
     * current activity at once.
     */
    public void attachActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
            updateActivity(activity);
        }
    }

    /**
     * The set is created even when the key is rejected, so addKey("") on a fresh manager leaves an
     * empty set instead of null.
     */
    public void addKey(String pubKey) {
        if (null == pendingKeys) {
            pendingKeys = new HashSet<>();
        }
        if (!TextUtils.isEmpty(pubKey)) {
            pendingKeys.add(pubKey);
        }
    }

    /**
     * Fails with an exception instead of returning null when init has not set the interface.
     */
    public CertInterface getCertInterface() throws PkiException {
        BelrerixCryptoInterface cryptoInterface = this.cryptoInterface;
        if (null == cryptoInterface) {
            throw new PkiException("CryptoInterface is Null");
        }
        return cryptoInterface.getCertInterface();
    }

    public Set<String> getKeys() {
        return pendingKeys;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    /**
     * The result is cached only once a matching device is found; if none matches, device stays
     * null and the next call refreshes and scans again.
     */
    public DeviceInterface getDevice() throws PkiException {
        if (null == device) {
            // Both the interface and the device set are refreshed before the list is read so it
            // reflects the current devices.
            cryptoInterface.refresh();
            DeviceSetInterface deviceSetInterface = cryptoInterface.getDeviceSetInterface();
            deviceSetInterface.refresh();
            List<DeviceInterface> deviceList = deviceSetInterface.getDeviceList();
            if (null == deviceList || deviceList.isEmpty()) {
                return null;
            }
            // use the first device whose type is 67
            for (DeviceInterface tmpDevice : deviceList) {
                // The first match wins, e.g. devices with types 5, 67, 67 select the second entry.
                int deviceType = tmpDevice.getDeviceType();
                if (deviceType == 67) {
                    device = tmpDevice;
                    break;
                }
            }
        }
        return device;
    }

    /**
     * Synchronized lazy fetch; before init it returns null and tries again on a later call.
     */
    public synchronized MobileSignInterface getMobileSign() throws PkiException {
        if (null == mobileSign && null != cryptoInterface) {
            mobileSign = cryptoInterface.getMobileSignInterface();
        }
        return mobileSign;
    }

    public BelrerixCryptoInterface getCryptoInterface() {
        return cryptoInterface;
    }

    /**
     * Same lazy, synchronized pattern as getMobileSign.
     */
    public synchronized PinManageSystemInterface getPinManageSystem() throws PkiException {
        if (null == pinManageSystem && null != cryptoInterface) {
            pinManageSystem = cryptoInterface.getPinManageSystemInterface();
        }
        return pinManageSystem;
    }

    public final void logError(PkiException exception) {
        exception.printStackTrace();
    }

    /**
     * An init failure is only logged; the lifecycle callbacks are still registered afterwards.
     */
    public void init(Application application) {
        cryptoInterface = BelrerixCryptoFactory.createBelrerixCrypto(2);
        try {
            cryptoInterface.init(application.getApplicationContext());
            cryptoInterface.getDeviceSetInterface().setSoftwareDevicePath("none");
            // The refresh is deferred to the main thread, and its errors are logged by
            // refreshSafely instead of reaching the caller.
            MainThreadExecutor.execute(this::refreshSafely);
        } catch (PkiException e) {
            logError(e);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (activities.contains(activity)) {
                    updateActivity(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Stopping a tracked activity sets the interface's activity to null.
                if (activities.contains(activity)) {
                    clearActivity();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Removing an activity that was never attached is a no-op.
                activities.remove(activity);
            }
        });
    }

    public void updateActivity(Activity activity) {
        if (null != cryptoInterface) {
            cryptoInterface.updateActivity(activity);
        }
    }

    public void clearActivity() {
        if (null != cryptoInterface) {
            cryptoInterface.updateActivity(null);
        }
    }

    /**
     * Writes to a file named by today's date in yyyyMMdd form under the app's files directory,
     * crypto_module/cloudKeyLog; any failure is logged, not thrown.
     */
    public void enableCloudKeyLog(Context context) {
        final String disk = context.getFilesDir() + "/crypto_module/cloudKeyLog";
        try {
            FileUtils.createDir(disk);
            final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            YSTCloudDevice.setCloudKeyLog(1, 1, disk + "/" + format.format(System.currentTimeMillis()) + ".txt");
        } catch (Exception exception) {
            Logger2.error("printCloudKeyLog", exception);
        }
    }

    /**
     * The interface reference is kept after end, so later calls still see it as non-null.
     */
    public void endCrypto() {
        if (null != cryptoInterface) {
            try {
                cryptoInterface.end();
            } catch (PkiException e) {
                logError(e);
            }
        }
    }

    /**
     * Does nothing before init; errors from the interface propagate to the caller.
     */
    public void refreshCrypto() throws PkiException {
        if (null != cryptoInterface) {
            cryptoInterface.refresh();
        }
    }

    /**
     * No-op when no key set exists yet or the key is null or empty.
     */
    public void removeKey(String pubKey) {
        if (pendingKeys != null && !TextUtils.isEmpty(pubKey)) {
            pendingKeys.remove(pubKey);
        }
    }

    /**
     * The crypto interface and the tracked activities are left untouched.
     */
    public void reset() {
        device = null;
        pinManageSystem = null;
        certificate = null;
        mobileSign = null;
        pendingKeys = null;
    }

    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }
}
