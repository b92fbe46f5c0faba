/*
 * An Android service that, once the system creates it, hands a class name to native code and
 * records itself as the shared instance that getInstance returns. Binding is refused and starts
 * are not sticky; the other lifecycle callbacks only write log lines through HMEALogUtil.
 */
package com.huawei;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AudioDeviceAndroidService extends Service {
    /**
     * Starts as an object built with new, so getInstance returns that object until onCreate
     * replaces it with the system-created service.
     */
    private static AudioDeviceAndroidService instance = new AudioDeviceAndroidService();
    private static Service mServie;
    private static AudioDeviceAndroid Boradcast = new AudioDeviceAndroid();

    public AudioDeviceAndroidService(){
    }

    public static AudioDeviceAndroidService getInstance() {
        if (instance!=null)
        {
            return instance;
        }
        return null;
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        HMEALogUtil.iLog("VoipService", "AudioDeviceAndroidService onCreate in");
        // The slash-separated form is the JNI style of the class name
        // com.huawei.AudioDeviceAndroid, passed to native code before the static fields point at
        // this service.
        setAndroidObjects("com/huawei/AudioDeviceAndroid");
        mServie = this;
        instance = this;
        HMEALogUtil.iLog("VoipService", "AudioDeviceAndroidService onCreate out");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HMEALogUtil.iLog("VoipService", "AudioDeviceAndroidService onStartCommand");
        // START_NOT_STICKY means the system does not recreate the service after killing it until
        // someone starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        HMEALogUtil.iLog("VoipService", "AudioDeviceAndroidService onDestroy in");

        HMEALogUtil.iLog("VoipService", "AudioDeviceAndroidService onDestroy out");
    }
    
    /**
     * Has its body in native code, so the library that defines it must be loaded before onCreate
     * runs.
     */
    private native void setAndroidObjects(String classname);
}
