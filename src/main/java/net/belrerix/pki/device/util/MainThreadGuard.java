/*
 * Compares the calling thread's Looper with the main Looper and throws PkiException when they are
 * the same; a thread without a Looper passes.
 */
package net.belrerix.pki.device.util;

import android.os.Looper;

import net.belrerix.pki.PkiException;

public class MainThreadGuard {

    /**
     * 当前线程为主线程时抛出异常
     */
    public static void ensureNotMainThread() throws PkiException {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == myLooper) {
            throw new PkiException("当前操作不能在主线程");
        }
    }
}
