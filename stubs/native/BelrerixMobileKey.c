/*
 * Stand-in for libBelrerixMobileKey.so, the mobile key's channel to the PC (net.belrerix.mobilekey.
 * BelrerixMobileKeyMobileComm; the bridge's connectPC reaches it through MobileKeyFragment). It holds
 * one handle per ConnectToPC with its connection text, options and callbacks. There is no PC and no
 * relay in a run: nativeConnect answers the library's connect failure, so the screen shows the
 * disconnected state and the page's callback hears the failure. Nothing is ever sent.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define ERR_CONNECT 2          /* the PC cannot be reached */
#define ERR_NOT_CONNECTED 3    /* send or close without a connection */
#define ERR_INVALID_HANDLE 4

typedef struct {
    char *text;                /* the connection text of the QR code */
    int options[2];            /* reconnect count, reconnect interval */
    jlong context;
    int callbacks;             /* bit per registered callback id 0..5 */
} Channel;

static int lastError = 0;

#define MC(name) JNICALL Java_net_belrerix_mobilekey_BelrerixMobileKeyMobileComm_##name

static Channel *C(jlong h) {
    return (Channel *) (intptr_t) h;
}

JNIEXPORT jlong MC(nativeNewHandle)(JNIEnv *env, jclass cls, jstring json) {
    Channel *c = (Channel *) calloc(1, sizeof(Channel));
    const char *s = json == NULL ? NULL : (*env)->GetStringUTFChars(env, json, NULL);
    c->text = strdup(s == NULL ? "" : s);
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, json, s);
    lastError = 0;
    return (jlong) (intptr_t) c;
}

JNIEXPORT void MC(nativeFreeHandle)(JNIEnv *env, jclass cls, jlong h) {
    if (h == 0) return;
    free(C(h)->text);
    free(C(h));
}

JNIEXPORT void MC(nativeSetCallbackContext)(JNIEnv *env, jclass cls, jlong h, jlong context) {
    if (h != 0) C(h)->context = context;
}

JNIEXPORT jint MC(nativeSetOption)(JNIEnv *env, jclass cls, jlong h, jint option, jint value) {
    if (h == 0 || option < 0 || option > 1) return lastError = ERR_INVALID_HANDLE;
    C(h)->options[option] = value;
    return lastError = 0;
}

JNIEXPORT jint MC(nativeSetCallback)(JNIEnv *env, jclass cls, jlong h, jint id, jstring className, jstring method) {
    if (h == 0 || id < 0 || id > 5) return lastError = ERR_INVALID_HANDLE;
    C(h)->callbacks |= 1 << id;
    return lastError = 0;
}

JNIEXPORT jint MC(nativeConnect)(JNIEnv *env, jclass cls, jlong h) {
    return lastError = (h == 0 ? ERR_INVALID_HANDLE : ERR_CONNECT);
}

JNIEXPORT jint MC(nativeClose)(JNIEnv *env, jclass cls, jlong h) {
    return lastError = (h == 0 ? ERR_INVALID_HANDLE : ERR_NOT_CONNECTED);
}

JNIEXPORT jint MC(nativeSend)(JNIEnv *env, jclass cls, jlong h, jbyteArray data) {
    return lastError = (h == 0 ? ERR_INVALID_HANDLE : ERR_NOT_CONNECTED);
}

JNIEXPORT jint MC(nativeGetLastError)(JNIEnv *env, jclass cls) {
    return lastError;
}

JNIEXPORT jstring MC(nativeGetErrorMessage)(JNIEnv *env, jclass cls, jint code) {
    switch (code) {
        case 0: return (*env)->NewStringUTF(env, "ok");
        case ERR_CONNECT: return (*env)->NewStringUTF(env, "connect to PC failed");
        case ERR_NOT_CONNECTED: return (*env)->NewStringUTF(env, "not connected");
        case ERR_INVALID_HANDLE: return (*env)->NewStringUTF(env, "invalid handle");
        default: return (*env)->NewStringUTF(env, "unknown error");
    }
}
