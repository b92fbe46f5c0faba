/*
 * Stand-in for the app's native signature check libzeus-sign (com.bratetia.library.zeus.ZeusHelper).
 * getSignature: hex SHA-256 of the app's first signing certificate (empty when the package has none).
 * zeus: true only when that digest equals the one this library was built for
 * (-DZEUS_EXPECTED_SHA256="..."); built without one, no signature matches and the app's own
 * reaction to an invalid signature follows.
 */
#include <jni.h>
#include <string.h>
#include <stdio.h>

#ifndef ZEUS_EXPECTED_SHA256
#define ZEUS_EXPECTED_SHA256 ""
#endif

static jbyteArray first_signature(JNIEnv *env, jobject context)
{
    jclass ctxCls = (*env)->GetObjectClass(env, context);
    jmethodID getPm = (*env)->GetMethodID(env, ctxCls, "getPackageManager", "()Landroid/content/pm/PackageManager;");
    jmethodID getName = (*env)->GetMethodID(env, ctxCls, "getPackageName", "()Ljava/lang/String;");
    jobject pm = (*env)->CallObjectMethod(env, context, getPm);
    jobject name = (*env)->CallObjectMethod(env, context, getName);
    if ((*env)->ExceptionCheck(env) || pm == NULL || name == NULL) { (*env)->ExceptionClear(env); return NULL; }
    jclass pmCls = (*env)->GetObjectClass(env, pm);
    jmethodID getInfo = (*env)->GetMethodID(env, pmCls, "getPackageInfo", "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;");
    jobject info = (*env)->CallObjectMethod(env, pm, getInfo, name, 0x40 /* GET_SIGNATURES */);
    if ((*env)->ExceptionCheck(env) || info == NULL) { (*env)->ExceptionClear(env); return NULL; }
    jclass infoCls = (*env)->GetObjectClass(env, info);
    jfieldID sigField = (*env)->GetFieldID(env, infoCls, "signatures", "[Landroid/content/pm/Signature;");
    jobjectArray sigs = (jobjectArray) (*env)->GetObjectField(env, info, sigField);
    if (sigs == NULL || (*env)->GetArrayLength(env, sigs) == 0) return NULL;
    jobject sig = (*env)->GetObjectArrayElement(env, sigs, 0);
    jclass sigCls = (*env)->GetObjectClass(env, sig);
    jmethodID toBytes = (*env)->GetMethodID(env, sigCls, "toByteArray", "()[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, sig, toBytes);
}

/* hex SHA-256 of the signature into out (65 bytes); "" when there is none */
static void signature_digest(JNIEnv *env, jobject context, char *out)
{
    out[0] = 0;
    jbyteArray bytes = first_signature(env, context);
    if (bytes == NULL) return;
    jclass mdCls = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInst = (*env)->GetStaticMethodID(env, mdCls, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject md = (*env)->CallStaticObjectMethod(env, mdCls, getInst, (*env)->NewStringUTF(env, "SHA-256"));
    if ((*env)->ExceptionCheck(env) || md == NULL) { (*env)->ExceptionClear(env); return; }
    jmethodID digest = (*env)->GetMethodID(env, mdCls, "digest", "([B)[B");
    jbyteArray d = (jbyteArray) (*env)->CallObjectMethod(env, md, digest, bytes);
    if (d == NULL) return;
    jsize n = (*env)->GetArrayLength(env, d);
    jbyte *b = (*env)->GetByteArrayElements(env, d, NULL);
    for (jsize i = 0; i < n && i < 32; i++) sprintf(out + 2 * i, "%02x", (unsigned char) b[i]);
    (*env)->ReleaseByteArrayElements(env, d, b, JNI_ABORT);
}

JNIEXPORT jstring JNICALL Java_com_bratetia_library_zeus_ZeusHelper_getSignature(JNIEnv *env, jclass cls, jobject context)
{
    char hex[65];
    signature_digest(env, context, hex);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jboolean JNICALL Java_com_bratetia_library_zeus_ZeusHelper_zeus(JNIEnv *env, jclass cls, jobject context)
{
    char hex[65];
    signature_digest(env, context, hex);
    return hex[0] != 0 && strlen(ZEUS_EXPECTED_SHA256) > 0 && strcmp(hex, ZEUS_EXPECTED_SHA256) == 0;
}
