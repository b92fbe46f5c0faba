/*
 * Stand-in for the mobile-key device libraries libMKeyTransfer.so, libBelrerixMobileCryptoModule.so
 * and libBelrerixJMKeyModule.so (net.belrerix.pki.mkey loads all three). The natives live in
 * libBelrerixJMKeyModule.so; the other two names are empty libraries (stubs/native/build-mkey.sh).
 * Only the natives on the bridge's createDevice / requireCert / installCert / pSign path, and those of
 * changePin, deleteCert, deleteKeypair, deleteDevice and envelopDecrypt with an SM2 key, and the SO PIN
 * exchange of the PIN-manager actions (createEncryptedSoPin, resetUserPin), are here;
 * each hands its call to the static methods of net.belrerix.standin.MKeyStandIn (the device held
 * there, with BouncyCastle). An MKeyException the Java half throws stays pending and reaches the
 * caller of the native method.
 */
#include <jni.h>
#include <stdarg.h>
#include <string.h>

static jclass standIn(JNIEnv *env, const char *name, const char *sig, jmethodID *m) {
    jclass c = (*env)->FindClass(env, "net/belrerix/standin/MKeyStandIn");
    if (c == NULL) return NULL;
    *m = (*env)->GetStaticMethodID(env, c, name, sig);
    return *m == NULL ? NULL : c;
}

/* calls the static method; the return type is the last letter of the signature */
static jvalue jcall(JNIEnv *env, const char *name, const char *sig, ...) {
    jmethodID m;
    jclass c = standIn(env, name, sig, &m);
    va_list args;
    jvalue r;
    memset(&r, 0, sizeof(r));
    if (c == NULL) return r;
    va_start(args, sig);
    switch (strchr(sig, ')')[1]) {
        case 'V': (*env)->CallStaticVoidMethodV(env, c, m, args); break;
        case 'Z': r.z = (*env)->CallStaticBooleanMethodV(env, c, m, args); break;
        case 'I': r.i = (*env)->CallStaticIntMethodV(env, c, m, args); break;
        case 'J': r.j = (*env)->CallStaticLongMethodV(env, c, m, args); break;
        default: r.l = (*env)->CallStaticObjectMethodV(env, c, m, args); break;
    }
    va_end(args);
    return r;
}

#define MK(cls, name) JNICALL Java_net_belrerix_pki_mkey_##cls##_##name

/* ---------------------------------------------------------------- MKeyModule */

JNIEXPORT void MK(MKeyModule, nativeInitialize)(JNIEnv *env, jclass cls) {
    jcall(env, "initialize", "()V");
}

/* ---------------------------------------------------------------- MKeyDevice */

JNIEXPORT jlong MK(MKeyDevice, nativeConnect)(JNIEnv *env, jclass cls) {
    return jcall(env, "connect", "()J").j;
}

JNIEXPORT jlong MK(MKeyDevice, nativeGetDeviceInfo)(JNIEnv *env, jclass cls, jlong h) {
    return jcall(env, "deviceInfo", "(J)J", h).j;
}

/* called as init(pin, retry count, key server, app id) */
JNIEXPORT void MK(MKeyDevice, nativeInit)(JNIEnv *env, jclass cls, jlong h, jstring pin, jint retries,
        jstring server, jstring appId) {
    jcall(env, "init", "(JLjava/lang/String;ILjava/lang/String;Ljava/lang/String;)V", h, pin, retries, server, appId);
}

JNIEXPORT jint MK(MKeyDevice, nativeVerifyPIN)(JNIEnv *env, jclass cls, jlong h, jstring pin) {
    return jcall(env, "verifyPin", "(JLjava/lang/String;)I", h, pin).i;
}

JNIEXPORT jstring MK(MKeyDevice, nativeGetAppId)(JNIEnv *env, jclass cls, jlong h) {
    return (jstring) jcall(env, "appId", "(J)Ljava/lang/String;", h).l;
}

JNIEXPORT jint MK(MKeyDevice, nativeGetPINRetryCount)(JNIEnv *env, jclass cls, jlong h) {
    return jcall(env, "pinRetry", "(J)I", h).i;
}

/* called as genSM2KeyPair(pin, container) */
JNIEXPORT jlong MK(MKeyDevice, nativeGenSM2KeyPair)(JNIEnv *env, jclass cls, jlong h, jstring pin, jstring id) {
    return jcall(env, "genSM2KeyPair", "(JLjava/lang/String;Ljava/lang/String;)J", h, pin, id).j;
}

JNIEXPORT jint MK(MKeyDevice, nativeGetKeyPairCount)(JNIEnv *env, jclass cls, jlong h) {
    return jcall(env, "keyPairCount", "(J)I", h).i;
}

JNIEXPORT jlong MK(MKeyDevice, nativeGetKeyPairInfo)(JNIEnv *env, jclass cls, jlong h, jint index) {
    return jcall(env, "keyPairInfo", "(JI)J", h, index).j;
}

/* called as exportPublicKeyArray(container, type) */
JNIEXPORT jbyteArray MK(MKeyDevice, nativeExportPublicKeyArray)(JNIEnv *env, jclass cls, jlong h, jstring id, jint type) {
    return (jbyteArray) jcall(env, "exportPublicKey", "(JLjava/lang/String;I)[B", h, id, type).l;
}

/* called as sm2Sign(pin, container, type, hash) */
JNIEXPORT jbyteArray MK(MKeyDevice, nativeSM2Sign)(JNIEnv *env, jclass cls, jlong h, jstring pin, jstring id,
        jint type, jbyteArray hash) {
    return (jbyteArray) jcall(env, "sm2Sign", "(JLjava/lang/String;Ljava/lang/String;I[B)[B", h, pin, id, type, hash).l;
}

/* called as importSM2KeyPair(pin, container, blob) */
JNIEXPORT void MK(MKeyDevice, nativeImportSM2KeyPair)(JNIEnv *env, jclass cls, jlong h, jstring pin, jstring id, jlong blob) {
    jcall(env, "importSM2KeyPair", "(JLjava/lang/String;Ljava/lang/String;J)V", h, pin, id, blob);
}

/* called as importCertificate(pin, container, type, der) */
JNIEXPORT void MK(MKeyDevice, nativeImportCertificate)(JNIEnv *env, jclass cls, jlong h, jstring pin, jstring id,
        jint type, jbyteArray cert) {
    jcall(env, "importCertificate", "(JLjava/lang/String;Ljava/lang/String;I[B)V", h, pin, id, type, cert);
}

/* called as exportCertificate(container, type) */
JNIEXPORT jbyteArray MK(MKeyDevice, nativeExportCertificate)(JNIEnv *env, jclass cls, jlong h, jstring id, jint type) {
    return (jbyteArray) jcall(env, "exportCertificate", "(JLjava/lang/String;I)[B", h, id, type).l;
}

/* the bridge's changePin, deleteCert, deleteKeypair, deleteDevice and envelopDecrypt (SM2) */

JNIEXPORT jint MK(MKeyDevice, nativeChangePIN)(JNIEnv *env, jclass cls, jlong h, jstring oldPin, jstring newPin) {
    return jcall(env, "changePin", "(JLjava/lang/String;Ljava/lang/String;)I", h, oldPin, newPin).i;
}

/* the PIN-management server's SO PIN exchange: the SO PIN out encrypted, the user PIN reset with it */
JNIEXPORT jbyteArray MK(MKeyDevice, nativeCreateEncryptedSoPin)(JNIEnv *env, jclass cls, jlong h, jstring soPin, jlong pub) {
    return (jbyteArray) jcall(env, "createEncryptedSoPin", "(JLjava/lang/String;J)[B", h, soPin, pub).l;
}

JNIEXPORT void MK(MKeyDevice, nativeResetUserPin)(JNIEnv *env, jclass cls, jlong h, jbyteArray soPin, jstring newPin) {
    jcall(env, "resetUserPin", "(J[BLjava/lang/String;)V", h, soPin, newPin);
}

/* called as deleteCertificate(pin, container, type) */
JNIEXPORT void MK(MKeyDevice, nativeDeleteCertificate)(JNIEnv *env, jclass cls, jlong h, jstring pin, jstring id, jint type) {
    jcall(env, "deleteCertificate", "(JLjava/lang/String;Ljava/lang/String;I)V", h, pin, id, type);
}

/* called as deleteKeyPair(pin, container, type) */
JNIEXPORT void MK(MKeyDevice, nativeDeleteKeyPair)(JNIEnv *env, jclass cls, jlong h, jstring pin, jstring id, jint type) {
    jcall(env, "deleteKeyPair", "(JLjava/lang/String;Ljava/lang/String;I)V", h, pin, id, type);
}

JNIEXPORT void MK(MKeyDevice, nativeClearDevice)(JNIEnv *env, jclass cls, jlong h) {
    jcall(env, "clearDevice", "(J)V", h);
}

/* called as sm2Decrypt(pin, container, type, cipher) */
JNIEXPORT jbyteArray MK(MKeyDevice, nativeSM2Decrypt)(JNIEnv *env, jclass cls, jlong h, jstring pin, jstring id,
        jint type, jbyteArray in) {
    return (jbyteArray) jcall(env, "sm2Decrypt", "(JLjava/lang/String;Ljava/lang/String;I[B)[B", h, pin, id, type, in).l;
}

/* ---------------------------------------------------------------- BelrerixDeviceInfo, BelrerixKeyPairInfo */

JNIEXPORT jint MK(BelrerixDeviceInfo, nativeGetStatus)(JNIEnv *env, jclass cls, jlong h) {
    return jcall(env, "infoStatus", "(J)I", h).i;
}

JNIEXPORT jstring MK(BelrerixDeviceInfo, nativeGetSN)(JNIEnv *env, jclass cls, jlong h) {
    return (jstring) jcall(env, "infoSn", "(J)Ljava/lang/String;", h).l;
}

JNIEXPORT void MK(BelrerixDeviceInfo, nativeFree)(JNIEnv *env, jclass cls, jlong h) {
    jcall(env, "free", "(J)V", h);
}

JNIEXPORT jstring MK(BelrerixKeyPairInfo, nativeGetKeyPairID)(JNIEnv *env, jclass cls, jlong h) {
    return (jstring) jcall(env, "kpId", "(J)Ljava/lang/String;", h).l;
}

JNIEXPORT jint MK(BelrerixKeyPairInfo, nativeGetType)(JNIEnv *env, jclass cls, jlong h) {
    return jcall(env, "kpType", "(J)I", h).i;
}

JNIEXPORT void MK(BelrerixKeyPairInfo, nativeFree)(JNIEnv *env, jclass cls, jlong h) {
    jcall(env, "free", "(J)V", h);
}

/* ---------------------------------------------------------------- BelrerixSM2PublicKey, BelrerixSM2EnvelopedKeyBlob */

JNIEXPORT jlong MK(BelrerixSM2PublicKey, nativeNewInstance)(JNIEnv *env, jclass cls) {
    return jcall(env, "newPub", "()J").j;
}

JNIEXPORT void MK(BelrerixSM2PublicKey, nativeSetX)(JNIEnv *env, jclass cls, jlong h, jbyteArray x) {
    jcall(env, "setPub", "(JZ[B)V", h, JNI_TRUE, x);
}

JNIEXPORT void MK(BelrerixSM2PublicKey, nativeSetY)(JNIEnv *env, jclass cls, jlong h, jbyteArray y) {
    jcall(env, "setPub", "(JZ[B)V", h, JNI_FALSE, y);
}

JNIEXPORT void MK(BelrerixSM2PublicKey, nativeFree)(JNIEnv *env, jclass cls, jlong h) {
    jcall(env, "free", "(J)V", h);
}

JNIEXPORT jlong MK(BelrerixSM2EnvelopedKeyBlob, nativeNewInstance)(JNIEnv *env, jclass cls) {
    return jcall(env, "newBlob", "()J").j;
}

JNIEXPORT void MK(BelrerixSM2EnvelopedKeyBlob, nativeSetVersion)(JNIEnv *env, jclass cls, jlong h, jint v) {
    jcall(env, "setBlobInt", "(JII)V", h, 0, v);
}

JNIEXPORT void MK(BelrerixSM2EnvelopedKeyBlob, nativeSetEncAlgo)(JNIEnv *env, jclass cls, jlong h, jint v) {
    jcall(env, "setBlobInt", "(JII)V", h, 1, v);
}

JNIEXPORT void MK(BelrerixSM2EnvelopedKeyBlob, nativeSetEncryptedSessionKey)(JNIEnv *env, jclass cls, jlong h, jbyteArray v) {
    jcall(env, "setBlobBytes", "(JI[B)V", h, 0, v);
}

JNIEXPORT void MK(BelrerixSM2EnvelopedKeyBlob, nativeSetEncryptedPrivateKey)(JNIEnv *env, jclass cls, jlong h, jbyteArray v) {
    jcall(env, "setBlobBytes", "(JI[B)V", h, 1, v);
}

JNIEXPORT void MK(BelrerixSM2EnvelopedKeyBlob, nativeSetBelrerixSM2PublicKey)(JNIEnv *env, jclass cls, jlong h, jlong pub) {
    jcall(env, "setBlobPub", "(JJ)V", h, pub);
}
