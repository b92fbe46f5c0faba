/*
 * Stand-in for the BelrerixJDeviceInnerError native library (libBelrerixJDeviceInnerError.so) that
 * net.belrerix.pki.crypto.android.err.InnerDeviceError loads: the last inner error code of each
 * device type. The stand-in devices report their errors through PkiException, so no code is ever
 * set here and every type reads 0 (no inner error) until cleared.
 *
 * Build: stubs/native/build.sh -> target/native/libBelrerixJDeviceInnerError.so
 */
#include <jni.h>

#define TYPES 1024

static int codes[TYPES];

JNIEXPORT jint JNICALL Java_net_belrerix_pki_crypto_android_err_InnerDeviceError_getErrorCode(JNIEnv *env, jclass cls, jint type) {
    if (type < 0 || type >= TYPES) return -1;
    return codes[type];
}

JNIEXPORT void JNICALL Java_net_belrerix_pki_crypto_android_err_InnerDeviceError_clear(JNIEnv *env, jclass cls, jint type) {
    if (type >= 0 && type < TYPES) codes[type] = 0;
}
