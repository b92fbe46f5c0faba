/*
 * Runs a background service that keeps one audio-device broadcast receiver registered while
 * started, and ends the current call when the app's task is removed. The registered flag links the
 * lifecycle methods: a start registers the receiver only if it is not yet registered, and destroy
 * unregisters only if it is.
 */
package com.bratetia.module.belrinor.service

import android.app.Service
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Binder
import android.os.IBinder
import app.util.LogUtil as AMLogUtil
import com.huawei.AudioDeviceAndroid
import conf.session.ConfSession

class CloudLinkService : Service() {

    /**
     * True only between a registerReceiver call and its matching unregister, because unregistering
     * a receiver that is not registered throws.
     */
    var registered = false

    open class LocalBinder : Binder()

    companion object {
        val serviceProxy: CloudLinkService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CloudLinkService()
        }
    }

    /**
     * A single lazily created instance serves both register and unregister, since
     * unregisterReceiver needs the same object that was registered.
     */
    val audioDevice: AudioDeviceAndroid by lazy {
        AudioDeviceAndroid()
    }

    fun registerAudioDevice() {
        AMLogUtil.logTagged("HWCloudLink", "registerAudioDeviceAndroid: ${packageName}")
        val intentFilter = IntentFilter().also {
            it.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)
            it.addAction("android.bluetooth.headset.action.STATE_CHANGED")
            it.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            it.addAction(AudioManager.ACTION_HEADSET_PLUG)
            it.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            it.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            it.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            it.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)
            it.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
        }
        registerReceiver(audioDevice, intentFilter)
        registered = true
    }

    fun unregisterAudioDevice() {
        AMLogUtil.logTagged("HWCloudLink", "unRegisterAudioDeviceAndroid: ")
        unregisterReceiver(audioDevice)
        registered = false
    }

    override fun onBind(intent: Intent?): IBinder? {
        AMLogUtil.logTagged("HWCloudLink", "CloudLinkService onBind: ")
        return LocalBinder()
    }

    override fun onCreate() {
        AMLogUtil.logTagged("HWCloudLink", "CloudLinkService onCreate: ")
        registered = false
        super.onCreate()
    }

    override fun onDestroy() {
        AMLogUtil.logTagged("HWCloudLink", "CloudLinkService onDestroy: ")
        // The receiver is only registered once onStartCommand has run
        if (registered) {
            unregisterAudioDevice()
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AMLogUtil.logTagged("HWCloudLink", "CloudLinkService onStartCommand: ")
        if (!registered) {
            registerAudioDevice()
        }
        // A nonzero flags value carries START_FLAG_REDELIVERY or START_FLAG_RETRY, meaning the
        // system is restarting the service rather than handling a fresh start.
        if (flags > 0) {
            AMLogUtil.logTagged("HWCloudLink", "onStartCommand: 应用异常退出 Service重启")

        }
        // The OR yields 3, the same value as START_REDELIVER_INTENT, so the service is recreated
        // after being killed and gets its last intent again.
        return START_REDELIVER_INTENT or START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Swiping the app away ends the current call; with no call session the safe call skips
        // endCall and logs null.
        val call = ConfSession.getInstance().callSession
        AMLogUtil.logTagged("TAG", "onTaskRemoved: ${call?.endCall()}")
        super.onTaskRemoved(rootIntent)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AMLogUtil.logTagged("HWCloudLink", "CloudLinkService onUnbind: ")
        return super.onUnbind(intent)
    }
}
