/*
 * Wraps a native certificate store handle. Stores are opened by location and name, loaded from PFX
 * or P7C bytes, or created in memory, and certificates are read, added and deleted by passing
 * native handles. The static loaders return null on failure and close any store they opened but
 * could not wrap, while the public constructor throws instead. close() and free() zero hStore so
 * repeats do nothing, and finalize frees it too; the other methods pass hStore as it is, so they
 * belong before close.
 */
package net.belrerix.pki;

public final class CertStore implements Freeable {
    /**
     * The String constants fit the name argument of CertStore(int, String) and the int ones its
     * location; createMemoryStore uses location 2, which none of them holds.
     */
    public static final String CA = "ca";
    public static final int CURRENT_USER = 0;
    public static final String DEVICE = "device";
    public static final int LOCAL_MACHINE = 1;
    public static final String MY = "my";
    public static final String OTHERS = "others";
    public static final String ROOT = "root";
    private final Logger logger;
    /**
     * Native store handle, 0 after close().
     */
    public long hStore;

    private static native void addStoreCert(long store, long cert);

    private static native void closeStore(long store);

    private static native void deleteStoreCert(long store, long cert);

    private static native byte[] exportP7c(long store);

    private static native long getStoreCert(long store, int index);

    private static native int getStoreCertCount(long store);

    private static native long loadP7cStroe(byte[] p7cdata);

    private static native long loadPfx(byte[] data, byte[] password);

    private static native long openStore(int location, byte[] name);

    static {
        // Loads the native code at class initialization, before any native method here runs.
        Util.loadJNI();
    }

    /**
     * A null password reaches native code as a null array, an empty one as a zero-length array.
     * The three debug messages are built only when debug logging is on.
     */
    public static CertStore loadPfx(byte[] data, String password) {
        Logger logger = LoggerFactory.getLogger(CertStore.class);
        if (logger.isDebugEnabled()) {
            logger.debug(password == null ? "Enter loadPfx(byte[]data,String pwd),no pwd" : password.length() == 0 ? "Enter loadPfx(byte[]data,String pwd),pwd is empty" : "Enter loadPfx(byte[]data,String pwd),has pwd");
        }
        byte[] pwdBytes = null;
        try {
            if (password != null) {
                pwdBytes = password.getBytes("UTF-8");
            }
        } catch (Exception ex) {
            logger.error("loadPfx(byte[]data,String pwd) throw exception", ex);
            logger.debug("Leave loadPfx(byte[]data,String pwd),return null");
            return null;
        }
        long hStore = loadPfx(data, pwdBytes);
        // A 0 handle means the native load failed, and null is returned.
        if (hStore == 0) {
            logger.debug("Leave loadPfx(byte[]data,String pwd),return null");
            return null;
        }
        // If wrapping throws, the native store is closed so the handle is not left open.
        try {
            CertStore result = new CertStore(hStore);
            logger.debug("Leave loadPfx(byte[]data,String pwd),hStore={}", new Long(hStore));
            return result;
        } catch (Exception ex) {
            logger.error("loadPfx(byte[]data,String pwd) throw exception", ex);
            logger.debug("Leave loadPfx(byte[]data,String pwd),return null");
            closeStore(hStore);
            return null;
        }
    }

    /**
     * A null data array throws NullPointerException at the first log line; otherwise the steps
     * match loadPfx without a password.
     */
    public static CertStore loadP7c(byte[] data) {
        Logger logger = LoggerFactory.getLogger(CertStore.class);
        logger.debug("Enter loadP7c(byte[]data),data length={}", new Integer(data.length));
        long hStore = loadP7cStroe(data);
        if (hStore != 0) {
            try {
                CertStore result = new CertStore(hStore);
                logger.debug("Leave loadP7c(byte[]data),hStore={}", new Long(hStore));
                return result;
            } catch (Exception ex) {
                logger.error("loadP7c(byte[]data) throw exception", ex);
                logger.debug("Leave loadP7c(byte[]data),return null");
                closeStore(hStore);
                return null;
            }
        }
        logger.debug("Leave loadP7c(byte[]data),return null");
        return null;
    }

    /**
     * Opens location 2 with an empty name; failures surface as the constructor's exceptions.
     */
    public static CertStore createMemoryStore() throws PkiException {
        return new CertStore(2, "");
    }

    /**
     * A null name makes getBytes throw inside the try, which is logged and becomes
     * PkiException("Bad name Encode"). If openStore returns 0, JniException is thrown and no
     * handle is kept.
     */
    public CertStore(int location, String name) throws PkiException {
        this.hStore = 0L;
        this.logger = LoggerFactory.getLogger(CertStore.class);
        this.logger.debug("Enter CertStore(int type,String name),type={},name={}", new Integer(location), name);
        byte[] nameBuff = null;
        try {
            nameBuff = name.getBytes("UTF-8");
        } catch (Exception ex) {
            this.logger.error("CertStore(int type,String name) throw exception", ex);
        }
        if (nameBuff == null) {
            this.logger.debug("Leave CertStore(int type,String name)");
            throw new PkiException("Bad name Encode");
        }
        long hStore = openStore(location, nameBuff);
        if (hStore != 0) {
            init(hStore);
            this.logger.debug("Leave CertStore(int type,String name),hStore={}", new Long(hStore));
            return;
        }
        this.logger.debug("Leave CertStore(int type,String name),openStore return null");
        throw new JniException("Open Store Fail");
    }

    /**
     * Takes over an already opened handle for the static loaders.
     */
    private CertStore(long hStore) {
        this.hStore = 0L;
        this.logger = LoggerFactory.getLogger(CertStore.class);
        init(hStore);
    }

    private void init(long hStore) {
        this.hStore = hStore;
    }

    /**
     * Delegates to close(), so either one releases the store.
     */
    @Override // net.belrerix.pki.Freeable
    public void free() {
        close();
    }

    /**
     * Frees under the object's lock, and super.finalize runs even if free throws.
     */
    @Override // java.lang.Object
    public void finalize() throws Throwable {
        try {
            synchronized (this) {
                free();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Zeroing hStore after release makes a second close a no-op.
     */
    public void close() {
        this.logger.debug("Enter close()");
        if (this.hStore != 0) {
            this.logger.debug("hStore={}", new Long(this.hStore));
            closeStore(this.hStore);
            this.hStore = 0L;
        }
        this.logger.debug("Leave close()");
    }

    /**
     * The index goes to native code unchecked. A 0 handle or a failing Certificate constructor
     * both give null.
     */
    public Certificate getCertificate(int index) {
        this.logger.debug("Enter getCertificate(int index),hStore={},index={}", new Long(this.hStore), new Integer(index));
        long hCert = getStoreCert(this.hStore, index);
        if (hCert != 0) {
            try {
                Certificate result = new Certificate(hCert);
                this.logger.debug("Leave getCertificate(int index),hCert={}", new Long(hCert));
                return result;
            } catch (Exception e) {
                this.logger.debug("getCertificate(int index) catch exception", e);
            }
        }
        this.logger.debug("Leave getCertificate(int index),return null");
        return null;
    }

    /**
     * Passes both native handles to native code; a null cert throws NullPointerException while the
     * log arguments are built.
     */
    public void addCertificate(Certificate cert) throws PkiException {
        this.logger.debug("Enter addCertificate(Certificate cert),hStore={},hCert={}", new Long(this.hStore), new Long(cert.hCert));
        addStoreCert(this.hStore, cert.hCert);
        this.logger.debug("Leave addCertificate(Certificate cert)");
    }

    /**
     * Same handle passing as addCertificate, and a null cert fails the same way.
     */
    public void deleteCertificate(Certificate cert) throws PkiException {
        this.logger.debug("Enter deleteCertificate(Certificate cert),hStore={},hCert={}", new Long(this.hStore), new Long(cert.hCert));
        deleteStoreCert(this.hStore, cert.hCert);
        this.logger.debug("Leave deleteCertificate(Certificate cert)");
    }

    /**
     * The native query runs before the Enter log is written, so the log order differs from the
     * call order.
     */
    public int getCertificateCount() {
        int result = getStoreCertCount(this.hStore);
        this.logger.debug("Enter getCertificateCount(),hStore={}", new Long(this.hStore));
        this.logger.debug("Leave getCertificateCount(),return {}", new Integer(result));
        return result;
    }

    /**
     * Returns the native export result unchanged.
     */
    public byte[] exportP7c() throws PkiException {
        this.logger.debug("Enter exportP7c(),hStore={}", new Long(this.hStore));
        byte[] result = exportP7c(this.hStore);
        this.logger.debug("Leave exportP7c()");
        return result;
    }
}
