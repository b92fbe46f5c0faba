/*
 * Stand-in for the terminal SDK's native libraries (libtsdk_android and the libraries its static
 * block loads) and for the audio and video natives of com.huawei.*. No media, no network: each
 * command JSON is handed to the Java class com.huawei.ecterminalsdk.TsdkNativeStandIn (stubs/java),
 * which answers it and raises the notifications that follow; the audio and video natives do nothing.
 */
#include <jni.h>

static jstring call_standin(JNIEnv *env, jobject self, const char *name, jstring arg)
{
    jclass cls = (*env)->FindClass(env, "com/huawei/ecterminalsdk/TsdkNativeStandIn");
    if (cls == NULL) {
        return NULL;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name,
            "(Ljava/lang/Object;Ljava/lang/String;)Ljava/lang/String;");
    if (m == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, m, self, arg);
}

JNIEXPORT jstring JNICALL Java_com_huawei_ecterminalsdk_TsdkInterfaceService_callCMD(JNIEnv *env, jobject self, jstring cmd)
{
    return call_standin(env, self, "callCMD", cmd);
}

JNIEXPORT void JNICALL Java_com_huawei_ecterminalsdk_TsdkInterfaceService_setAppPath(JNIEnv *env, jobject self, jstring path)
{
    call_standin(env, self, "setAppPath", path);
}

/* audio natives */
JNIEXPORT void JNICALL Java_com_huawei_AudioDeviceAndroid_setAndroidObjects(JNIEnv *env, jclass c, jobject ctx, jstring cls) {}
JNIEXPORT void JNICALL Java_com_huawei_AudioDeviceAndroid_setVision(JNIEnv *env, jobject o, jstring d, jint l, jstring m, jstring b) {}
JNIEXPORT void JNICALL Java_com_huawei_AudioDeviceAndroid_setSTBDev(JNIEnv *env, jobject o, jint f) {}
JNIEXPORT void JNICALL Java_com_huawei_AudioDeviceAndroid_Notify(JNIEnv *env, jobject o, jint t, jint r) {}
JNIEXPORT void JNICALL Java_com_huawei_AudioDeviceAndroidService_setAndroidObjects(JNIEnv *env, jobject o, jstring cls) {}

/* video natives */
JNIEXPORT void JNICALL Java_com_huawei_videoengine_DeviceInfo_setAppName(JNIEnv *env, jclass c, jstring n) {}
JNIEXPORT void JNICALL Java_com_huawei_videoengine_DeviceInfo_processTfModel(JNIEnv *env, jclass c, jbyteArray b, jint s, jint t) {}
JNIEXPORT void JNICALL Java_com_huawei_videoengine_DeviceInfo_setEncType(JNIEnv *env, jclass c, jboolean s, jstring n, jstring t) {}
JNIEXPORT void JNICALL Java_com_huawei_videoengine_DeviceInfo_setEncResLevs(JNIEnv *env, jclass c, jobjectArray r) {}
JNIEXPORT void JNICALL Java_com_huawei_videoengine_DeviceLayerCapture_provideCameraFrame(JNIEnv *env, jobject o, jbyteArray d, jint l, jlong p) {}
JNIEXPORT void JNICALL Java_com_huawei_videoengine_DeviceLayerOpenGLView_devRenderDrawNative(JNIEnv *env, jobject o, jlong p) {}
JNIEXPORT void JNICALL Java_com_huawei_videoengine_DeviceLayerOpenGLView_devRenderChangedNative(JNIEnv *env, jobject o, jlong p) {}
JNIEXPORT void JNICALL Java_com_huawei_videoengine_DeviceLayerOpenGLView_devRenderCreateNative(JNIEnv *env, jobject o, jlong p) {}
JNIEXPORT void JNICALL Java_com_huawei_videoengine_ScreenCaptureImageActivity_provideScreenFrame(JNIEnv *env, jobject o, jbyteArray d, jint s) {}
