/*
 * Stand-in for the identity SDK's native library libXD (loaded by WiiAuthService). The SDK's
 * security manager that lives in it is the Java stand-in cn.obdavio.sdk.wiiauth.util.JManager, so
 * the library itself only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
