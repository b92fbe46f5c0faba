/*
 * Stand-in for gomobile's libgojni.so of package cymetia (the Go seal key store behind go.Seq;
 * Java half stubs/java/cymetia/standin/HoofooKeyStore.java). Only the natives that
 * HoofooCommonSdk reaches are here: Cymetia._init (nothing to start) and Cymetia.getInstance,
 * which hands back the Java key store as the package's HoofooInterface, so its calls run in Java.
 * Built by stubs/native/build-gojni.sh.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_cymetia_Cymetia__1init(JNIEnv *env, jclass cls) {
}

JNIEXPORT jobject JNICALL Java_cymetia_Cymetia_getInstance(JNIEnv *env, jclass cls) {
    jclass c = (*env)->FindClass(env, "cymetia/standin/HoofooKeyStore");
    jmethodID m;
    if (c == NULL) return NULL;
    m = (*env)->GetStaticMethodID(env, c, "instance", "()Lcymetia/HoofooInterface;");
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, c, m);
}
