/*
 * Eager singleton that passes every call to CryptoManager.instance(), fetched on each call rather
 * than kept in a field. It exposes the crypto, certificate, device, mobile-sign and PIN
 * interfaces, a set of mounted parameter strings and one cloud-device certificate, all held by
 * CryptoManager. Delete notifications map to refreshCrypto for a certificate and to reset for a
 * device.
 */
package platform.core.base.netca;

import android.content.Context;

import app.util.ActivityUtil;
import belrerix.crypto.bridge.CryptoManager;

import java.util.Set;

import net.belrerix.pki.Certificate;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.interfaces.BelrerixCryptoInterface;
import net.belrerix.pki.crypto.android.interfaces.CertInterface;
import net.belrerix.pki.crypto.android.interfaces.DeviceInterface;
import net.belrerix.pki.crypto.android.interfaces.MobileSignInterface;
import net.belrerix.pki.crypto.android.interfaces.PinManageSystemInterface;

/**
 * The second copy's name for the PKI manager (DGBridgeBelrerixHandler): hands on to the app's one
 * {@link CryptoManager}, which holds the crypto interface, the device, the mounted cloud-device
 * params and the cloud device's certificate.
 */
public final class NetcaManager {

    private static final NetcaManager INSTANCE = new NetcaManager();

    private NetcaManager() {
    }

    public static NetcaManager getInstance() {
        return INSTANCE;
    }

    private static CryptoManager manager() {
        return CryptoManager.instance();
    }

    public BelrerixCryptoInterface getCrypto() {
        return manager().getCryptoInterface();
    }

    /**
     * These interface getters pass on PkiException from CryptoManager; getCrypto declares no
     * checked exception.
     */
    public CertInterface getCertInterface() throws PkiException {
        return manager().getCertInterface();
    }

    public DeviceInterface getDevice() throws PkiException {
        return manager().getDevice();
    }

    public MobileSignInterface getMobileSign() throws PkiException {
        return manager().getMobileSign();
    }

    public PinManageSystemInterface getPinManageSystem() throws PkiException {
        return manager().getPinManageSystem();
    }

    public void onCertDeleted() throws PkiException {
        // After a certificate is removed the crypto interface is rebuilt through refreshCrypto,
        // which may throw PkiException back to the caller.
        manager().refreshCrypto();
    }

    public void onDeviceDeleted() {
        // A deleted device clears CryptoManager's state through reset, which declares no checked
        // exception.
        manager().reset();
    }

    public Set<String> getMountedParams() {
        // The mounted params live in CryptoManager as its keys; this returns whatever set getKeys
        // provides.
        return manager().getKeys();
    }

    public void addMountedParam(String param) {
        manager().addKey(param);
    }

    public void removeMountedParam(String param) {
        manager().removeKey(param);
    }

    public Certificate getCloudDeviceCert() {
        return manager().getCertificate();
    }

    public void setCloudDeviceCert(Certificate certificate) {
        manager().setCertificate(certificate);
    }

    /** the cloud device shows its screens over the page's activity */
    public void prepareCloudDevice(Context context) {
        // ActivityUtil.findActivity resolves the passed Context to an Activity before
        // CryptoManager attaches it.
        manager().attachActivity(ActivityUtil.findActivity(context));
    }
}
