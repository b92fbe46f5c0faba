package com.huawei;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileFilter;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class AudioDeviceAndroid extends BroadcastReceiver{
    // LOG
    private static  String logTag = "iMedia HME AD java";

    /**
     * Debug and error helpers; every message from this class goes through HMEALogUtil under
     * logTag.
     */
    private void DoLog(String info)
    {
        HMEALogUtil.dLog(logTag,info);
    }
    private void DoLogErr(String info)
    {
        HMEALogUtil.eLog(logTag, info);
    }

    /**
     * Called only by SetContext, which passes the class path in the slash-separated JNI form.
     */
    private static native void setAndroidObjects(Context context, String thisClass);
    /**
     * Receives the device, API level, model and hardware strings that checkVision reads from
     * Build.
     */
    public native void setVision(String strDevice,int iSDKLevel,String strModel,String strBoard);

    public native void setSTBDev(int Flag);

    // Native提供的接口，请谨慎修改
    public native void Notify(int iType ,int iRoute );

    /**
     * Used by getAudioManager for its lazy AudioManager lookup and by restoreVolume for the
     * default SharedPreferences; while it is null, getAudioManager leaves _audioManager unset.
     */
    private  Context _context;
    //开关蓝牙
    private  static boolean _blueToothStatus = true;
    /**
     * Rebuilt by InitPlayback, started by StartPlayback, fed by PlayAudio, and released and nulled
     * by StopPlayback under _playLock.
     */
    private  AudioTrack _audioTrack = null;
    /**
     * Rebuilt by InitRecording, started by StartRecording, read by RecordAudio, and released and
     * nulled by StopRecording under _recLock.
     */
    private  AudioRecord _audioRecord = null;
    /**
     * Serialises PlayAudio against StopPlayback, so a write never runs on a track that is being
     * stopped and released; PlayAudio then sees null and returns -2.
     */
    private  final ReentrantLock _playLock = new ReentrantLock();
    /**
     * Same pairing as _playLock, between RecordAudio and StopRecording.
     */
    private  final ReentrantLock _recLock = new ReentrantLock();
    /**
     * True until the first PlayAudio of a track session raises that thread's priority;
     * StopPlayback sets it back to true so the next session raises it again.
     */
    private  boolean _doPlayInit = true;
    private  boolean _doRecInit = true;
    /**
     * Set by InitRecording to a quarter of sampleRate/10, i.e. sampleRate/40; at 16000 Hz that is
     * 400 samples.
     */
    private  int _bufferedRecSamples = 0;
    /**
     * Running estimate of samples written to the track but not yet played: PlayAudio adds each
     * write and subtracts head movement.
     */
    private  int _bufferedPlaySamples = 0;
    /**
     * Set by StartRecording and StartRecordingPrepare, cleared by the Stop counterparts;
     * SetAudioMode(false) runs only once both this and _isPlaying are false.
     */
    private  static boolean _isRecording = false;
    /**
     * Set in StartPlaybackPrepare, cleared in StopPlaybackPrepare; enableBluetooth(1) and the
     * receivers start SCO only while it is true.
     */
    private  static boolean _isPlaying = false;
    /**
     * True between a startBluetoothSco by this class and the next enableBluetooth(0) or
     * StopPlaybackPrepare; the receivers use it to decide whether SCO needs stopping.
     */
    private  static boolean _startSco = false;
    /**
     * Last raw 32-bit head position, used by getPlaybackHeadPosition to detect a wrap;
     * InitPlayback resets it to 0 for each new track.
     */
    private  long _lastRawPlaybackHeadPosition = 0;
    private  long _playPosition = 0;
    /**
     * Number of 32-bit wraps seen so far, shifted into the high word of the extended position.
     */
    private  long _rawPlaybackHeadWrapCount;
    /**
     * Top of the 0..255 volume scale that GetPlayoutVolume and SetPlayoutVolume convert to and
     * from the voice-call stream index.
     */
    private  int maxLevel = 255;
    private  int headseton = 0;
    /**
     * Card id that setInputDev turns into -1 instead of passing it through.
     */
    private static int _ResetCardID=100;
    //HeadSet
    private  static boolean  _HeadSetConnectStatus = false;
    // 知名厂商字段
    public  static boolean  samsung = false;
    /**
     * Set by setAudioSTBMode(1); while true, checkDevice_MODE_IN_COMMUNICATION returns true and no
     * path in this class changes the audio mode.
     */
    private  static boolean  mSTB_OtherFlag = false;

    /**
     * Last request made through SetPlayoutSpeaker, including requests that returned early.
     */
    private  static boolean _loudspeakerOn = false;

    //Initialized
    private  static boolean _JavaInitialized = false;

    //Android API Level
    private  static int _APILEVEL = 0;
    //Audio Manager
    private  AudioManager _audioManager;

    //Buffer
    private  ByteBuffer _playBuffer;
    /**
     * Both direct buffers and both temp arrays are 960 bytes, i.e. 480 mono 16-bit samples;
     * ByteBuffer.get and put move the whole array, so each call copies all 960 bytes.
     */
    private  ByteBuffer _recBuffer;
    private  byte[] _tempBufPlay;
    private  byte[] _tempBufRec;

    /**
     * Track buffer size in bytes for devices outside the codename list in InitPlayback; 17640
     * bytes hold 8820 mono 16-bit samples.
     */
    private  static int _PlayBufSize = 17640;
    //BlueTooth
    private static boolean _BlueToothInuseStatus = false;
    /**
     * Cached headset-connected state; isBluetoothConnected returns it on APIs below 14 when A2DP
     * is off, and a headset plug-out uses it to decide whether to restart SCO.
     */
    private static boolean _BlueToothConnectStatus = false;
    /**
     * Used only by the class-level onReceive to ignore a second connect broadcast for a link it
     * has already handled; setConnectStatus keeps it equal to _BlueToothConnectStatus.
     */
    private static boolean _BlueToothConnectStatusEx = false;
    /**
     * Written by isBluetoothSupported; while it is false, isBluetoothAvailable reports
     * SCO_AUDIO_STATE_DISCONNECTED whatever the adapter does.
     */
    private  static boolean _BlueToothSupport = false;
    private BluetoothAdapter _bluetoothAdapter;


    /**
     * Action and extra-key strings of the older headset broadcast, matched in both receivers
     * alongside the BluetoothHeadset actions.
     */
    private static String BT_STAT_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";
    private static String BT_EXTRA = "android.bluetooth.headset.extra.STATE";
    /**
     * Same values as BluetoothProfile.STATE_DISCONNECTED and STATE_CONNECTED; used both to read
     * the legacy extra and as the default when a connection-state extra is missing.
     */
    private static int STATE_DISCONNECTED = 0;
    private static int STATE_CONNECTED = 2;
    /**
     * Last event code sent through Notify.
     */
    private static int NotifyType = 0;
    /**
     * Event codes passed as the first argument of Notify; _RouteChange carries the new route code
     * as the second argument, and the others pass 0.
     */
    private static int _BlueToothConnect         = 1;
    private static int _BlueToothDisconnect      = 2;
    private static int _BlueToothInuse           = 3;
    private static int _BlueToothUnuse           = 4;
    private static int _HeadsetPlugIn            = 5;
    private static int _HeadSetPlugOut           = 6;
    private static int _RouteChange              = 7;
    /**
     * Set to 1 on a headset plug-in and cleared after updateRouteStatusNow reports the plug-out;
     * an unplugged-state broadcast while it is 0 is dropped, so no plug-out is sent without an
     * earlier plug-in (for example the sticky headset broadcast delivered at registration).
     */
    private static int notifyFlag = 0;
    /**
     * Route code last reported to the native side, in the codes of GetJavaRouteStatus; it starts
     * at 3, the earpiece.
     */
    private static int _RouteStatusNow = 3;
    /**
     * Internal event types that the receivers, SetPlayoutSpeaker and enableBluetooth hand to
     * updateRouteStatusNow; these are a separate number space from the Notify codes above, so 7
     * means UnUse here but a route change there.
     */
    private int Type_HeadSetPlugOut = 1;
    private int Type_HeadSetPlugIn  = 2;
    private int Type_BlueToothDisconnect = 3;
    private int Type_BlueToothConnect = 4;
    private int Type_BlueToothInUse = 5;
    private int Type_BlueToothEnable = 6;
    /**
     * Type_SetSpeakerOn is 0; Type_JustUpdateRoute (10) matches no branch of updateRouteStatusNow,
     * so it yields no notification.
     */
    private int Type_SetSpeakerOn = 0;
    private int Type_BlueToothUnUse = 7;
    private int Type_JustUpdateRoute = 10;

    /**
     * Speaker request that SetPlayoutSpeaker stores while SCO is active; the next SCO-disconnected
     * broadcast applies it, reports the route and clears it.
     */
    private static boolean mBluetoothToSpeaker = false;


    //PauseMusic
    private boolean _musicPause = false;

    //Low latency
    private boolean mAudioLowLatencySupported = false;
    private int sampleRate_LowLatency = 0;
    private int framesPerBuffer_LowLatency = 0;

    /**
     * Directory whose cpuN entries GetCpuNumCores counts.
     */
    private static String fileName = "/sys/devices/system/cpu/";

    private class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Pattern.matches needs the whole name to match, so cpu0 through cpu9 count while
            // entries such as cpufreq, cpuidle or cpu10 do not.
            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Counts matching entries; returns 1 when the listing fails or throws, so the result is never
     * below 1 unless the directory exists and holds no matching entries, in which case it is 0.
     */
    private int GetCpuNumCores() {
        try {
            File dir = new File(fileName);
            File[] files = dir.listFiles(new CpuFilter());
            // listFiles returns null when the path is missing, is not a directory or cannot be
            // read.
            if (null == files) {
                return 1;
            }
            DoLog("CPU Count: " + files.length);
            return files.length;
        } catch (Exception e) {
            DoLogErr("CPU Count: Failed.");
            return 1;
        }
    }

    /**
     * Allocates the shared PCM buffers and fetches the default Bluetooth adapter; no context is
     * set here, so AudioManager lookups stay empty until _context or a receiver supplies one.
     */
    public  AudioDeviceAndroid()
    {
        try
        {
            // An allocation failure is only logged and leaves the buffer null; the temp arrays
            // below are allocated regardless.
            _playBuffer = ByteBuffer.allocateDirect(960);
            _recBuffer = ByteBuffer.allocateDirect(960);
        }
        catch (Exception e)
        {
            DoLog(e.getMessage());
        }

        _tempBufPlay = new byte[960];
        _tempBufRec = new byte[960];

        if(_bluetoothAdapter == null)
        {
            // Below ICE_CREAM_SANDWICH, a thread with no Looper gets a temporary one for the
            // adapter lookup, and it is quit straight after; threads that already have a Looper
            // and newer releases take the plain lookup.
            if(Looper.myLooper() == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                Looper.prepare();
                _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                Looper looper = Looper.myLooper();
                if(looper != null)
                {
                    looper.quit();
                }
            }
            else
            {
                _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
    }

    /**
     * Maps isBluetoothConnected to 1 or 0; note that the call may also rewrite both connect flags
     * through setConnectStatus.
     */
    private int GetBlueToothConnectStatus()
    {
        if(isBluetoothConnected())
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    // Route codes: 1 speaker, 2 bluetooth, 3 earpiece, 4 wired headset
    private int GetJavaRouteStatus()
    {
        // Returns -1 when no AudioManager can be obtained.
        getAudioManager();
        if(_audioManager == null)
        {
            return -1;
        }

        boolean isWiredHeadsetOn = _audioManager.isWiredHeadsetOn();
        boolean isBlueToothScoOn = _audioManager.isBluetoothScoOn();
        boolean isSpeakerOn      = _audioManager.isSpeakerphoneOn();

        // Later checks overwrite earlier ones, so speaker beats Bluetooth, Bluetooth beats wired
        // headset, and wired headset beats earpiece; with a headset plugged and speakerphone on,
        // the result is 1.
        int iStatus = 3;//default is earphone
        if(isWiredHeadsetOn)
        {
            iStatus = 4;
        }

        // SCO counts only once this class has seen SCO come up (_BlueToothInuseStatus) and
        // Bluetooth is enabled here; the AudioManager flag alone is not enough.
        if(isBlueToothScoOn && _BlueToothInuseStatus && _blueToothStatus)
        {
            iStatus = 2;
        }

        if(isSpeakerOn)
        {
            iStatus = 1;
        }

        return iStatus;
    }

    /**
     * Returns 0 for nothing attached, 1 for wired only, 2 for Bluetooth only and 3 for both, or -1
     * without an AudioManager.
     */
    private int GetConnectDevType()
    {
        getAudioManager();
        if(_audioManager == null)
        {
            return -1;
        }

        boolean isWiredHeadsetOn = _audioManager.isWiredHeadsetOn();
        // isBluetoothConnected may also update _BlueToothConnectStatus and its Ex twin as a side
        // effect.
        boolean isBlueToothScoOn = isBluetoothConnected();
        if(isWiredHeadsetOn && isBlueToothScoOn)
        {
            return 3;
        }
        else if(isWiredHeadsetOn && !isBlueToothScoOn)
        {
            return 1;
        }
        else if(!isWiredHeadsetOn && isBlueToothScoOn)
        {
            return 2;
        }
        else
        {
            return 0;
        }

    }

    /**
     * Returns -1 when Bluetooth is switched off here or there is no AudioManager, and 1 only when
     * A2DP output is on and music is active at the same time.
     */
    private int isA2dpMusicOn()
    {
        if(!_blueToothStatus)
        {
            return -1;
        }

        getAudioManager();
        if(_audioManager == null)
        {
            return -1;
        }

        boolean isA2DP = _audioManager.isBluetoothA2dpOn();
        boolean isMusic = _audioManager.isMusicActive();
        DoLog("====>BlueTooth a2dp is " + isA2DP + "  musicActive is " + isMusic);
        if(isA2DP && isMusic)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    private int getAudioLowLatencyOutputFrameSize()
    {
        return framesPerBuffer_LowLatency;
    }

    private boolean isAudioLowLatencySupported()
    {
        return mAudioLowLatencySupported;
    }

    private int getNativeOutputSampleRate()
    {
        return sampleRate_LowLatency;
    }

    private int CheckLowLatency()
    {
        return  0;
    }

    /**
     * Second receiver with an older action set: unlike the class-level onReceive, it also reacts
     * to the adapter powering off, it has no _BlueToothConnectStatusEx guard against repeated
     * connects, and it starts BlueToothThread on each headset-profile connect while playing.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context,Intent intent){
            HMEALogUtil.iLog(logTag,"into BroadcastReceiver!");
            // Stays Type_JustUpdateRoute for actions or states that no branch handles, so they
            // produce no notification.
            int iType = Type_JustUpdateRoute;
            String action = intent.getAction();
            // Fills the AudioManager from the broadcast's context when getAudioManager had nothing
            // to use.
            if (_audioManager == null && context != null)
            {
                _audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            }

            if (_audioManager == null)
            {
                DoLogErr("Could not  Receiver BroadcastReceiver - no audio manager");
                return;
            }

            if (action == null)
            {
                return;
            }

            // SCO state change: a disconnect marks Bluetooth unused, stops SCO if this class
            // started it, and applies any pending speaker request; any other state counts as in
            // use only while isBluetoothAvailable reports the adapter enabled.
            if(action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED) && _blueToothStatus)
            {
                try
                {
                    int extraData = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    if(extraData == AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
                    {
                        iType = Type_BlueToothUnUse;
                        _BlueToothInuseStatus = false;
                        // SCO is stopped only if this class started it, so a disconnect of an SCO
                        // link started elsewhere does not call stopBluetoothSco.
                        if(_startSco)
                        {
                            enableBluetooth(0);
                        }
                        HMEALogUtil.iLog(logTag,"BroadcastReceiver BlueTooth is Unuse 1");
                        // A speaker request deferred by SetPlayoutSpeaker is applied now that SCO
                        // is down, and is reported as Type_SetSpeakerOn so the new route is always
                        // sent.
                        if(mBluetoothToSpeaker)
                        {
                            if (_APILEVEL >= 14)
                            {
                                 // Communication mode is set only during a full-duplex call and
                                 // only on devices that are not exempt.
                                 if(_isPlaying && _isRecording && !checkDevice_MODE_IN_COMMUNICATION())
                                {
                                    _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                }
                                _audioManager.setSpeakerphoneOn(true);
                            }
                            else
                            {
                                _audioManager.setSpeakerphoneOn(true);
                            }

                            _audioManager.setSpeakerphoneOn(true);
                            iType = Type_SetSpeakerOn;
                            mBluetoothToSpeaker = false;
                        }

                    }
                    else if (AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable())
                    {
                        // isBluetoothAvailable reflects adapter power, not the SCO link, so a
                        // state such as connecting also lands here when the adapter is on.
                        _BlueToothInuseStatus = true;
                        _BlueToothConnectStatus = true;
                        iType = Type_BlueToothInUse;
                        HMEALogUtil.iLog(logTag,"BroadcastReceiver BlueTooth is Inuse");
                    }
                    else
                    {
                        // Adapter off or unsupported: SCO is stopped unconditionally and the route
                        // is rechecked.
                        iType = Type_BlueToothUnUse;
                        _BlueToothInuseStatus = false;
                        enableBluetooth(0);
                        HMEALogUtil.iLog(logTag,"BroadcastReceiver BlueTooth is Unuse 2");
                    }
                }catch (Exception e){
                    // Any exception drops the broadcast without a route update; the same holds for
                    // every branch below.
                    return;
                }
            }
            else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)&& _blueToothStatus){

                try
                {
                    // Only STATE_OFF is handled; turning on or off in progress leaves iType
                    // unchanged, so nothing is reported.
                    int btStat = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if(btStat == BluetoothAdapter.STATE_OFF)
                    {
                        // Stops SCO when the adapter still reads as enabled or this class had
                        // started SCO, then clears both connection flags.
                        if(AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable() || _startSco)
                        {
                            enableBluetooth(0);
                        }
                        _BlueToothConnectStatus = false;
                        _BlueToothInuseStatus = false;
                        iType = Type_BlueToothDisconnect;
                    }
                }catch (Exception e){
                    return;
                }

            }
            else if(action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) && _blueToothStatus){

                try
                {
                    // A missing extra defaults to disconnected.
                    int bluetooth_state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, STATE_DISCONNECTED);
                    if (BluetoothProfile.STATE_CONNECTED == bluetooth_state)
                    {
                        _BlueToothConnectStatus = true;
                        // Any current SCO session is torn down first; when a call is playing,
                        // BlueToothThread restarts SCO after its delay, off the receiver thread.
                        enableBluetooth(0);
                        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable()){
                            if(_isPlaying)
                            {
                                if (_APILEVEL >= 14 && !checkDevice_MODE_IN_COMMUNICATION()){
                                    _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                }
                                // Unlike the legacy branch below, the restart does not block
                                // onReceive; the thread waits 1 s on API 14 and below or 4 s
                                // above, then calls enableBluetooth(1).
                                new BlueToothThread().start();
                            }
                        }
                        iType = Type_BlueToothConnect;
                        HMEALogUtil.iLog(logTag,"BroadcastReceiver OS 3.0 BlueTooth is connected");
                    }
                    else if (BluetoothProfile.STATE_DISCONNECTED == bluetooth_state)
                    {
                        if(AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable() || _startSco)
                        {
                            enableBluetooth(0);
                        }
                        _BlueToothConnectStatus = false;
                        _BlueToothInuseStatus = false;
                        iType = Type_BlueToothDisconnect;
                        HMEALogUtil.iLog(logTag,"BroadcastReceiver OS 3.0 BlueTooth is disconnected");
                    }
                }
                catch (Exception e)
                {
                    return;
                }
            }
            else if(action.equals(BT_STAT_CHANGED)&& _blueToothStatus){
                try
                {
                    // The legacy connect path restarts SCO inline, sleeping 500 ms on the receiver
                    // thread between turning the speaker off and enableBluetooth(1).
                    int extraData = intent.getIntExtra(BT_EXTRA, STATE_DISCONNECTED);
                    if(extraData == STATE_CONNECTED)
                    {
                        _BlueToothConnectStatus = true;
                        enableBluetooth(0);
                        if ( AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable()){
                            if(_isPlaying)
                            {
                                if (_APILEVEL >= 14 && !checkDevice_MODE_IN_COMMUNICATION()){
                                    _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                }

                                // Speakerphone is turned off before SCO is started so the call
                                // does not stay on the speaker.
                                _audioManager.setSpeakerphoneOn(false);
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    DoLog(e.getMessage());
                                }

                                enableBluetooth(1);
                            }
                        }
                        iType = Type_BlueToothConnect;
                        HMEALogUtil.iLog(logTag,"BroadcastReceiver BlueTooth is connected");
                    }
                    else if(extraData == STATE_DISCONNECTED)
                    {
                        if(AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable() || _startSco)
                        {
                            enableBluetooth(0);
                        }
                        _BlueToothConnectStatus = false;
                        _BlueToothInuseStatus = false;
                        iType = Type_BlueToothDisconnect;
                        HMEALogUtil.iLog(logTag,"BroadcastReceiver BlueTooth is Disconnected");
                    }
                } catch (Exception e) {
                    return;
                }
            }
            else if(action.equals(Intent.ACTION_HEADSET_PLUG)
            ){
                try {
                    // In the headset-plug broadcast, state 1 means plugged and 0 unplugged; a
                    // missing extra counts as unplugged.
                    int extraData = intent.getIntExtra("state", 0);

                    if (extraData == 1) {//headset is insert
                        notifyFlag = 1;

                        // Communication mode is set only during a full-duplex call on non-exempt
                        // devices.
                        if(_APILEVEL >= 14 && !checkDevice_MODE_IN_COMMUNICATION() && _isPlaying && _isRecording)
                        {
                            _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }

                        // A wired headset takes over from Bluetooth: during a call with the
                        // adapter on, SCO is stopped, after a 500 ms pause below API 14.
                        if (_isPlaying && _blueToothStatus && AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable()) {
                            if(_APILEVEL < 14)
                            {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    DoLog(e.getMessage());
                                }
                            }
                            enableBluetooth(0);
                        }

                        // Speakerphone is turned off unconditionally so output moves to the wired
                        // headset.
                        _audioManager.setSpeakerphoneOn(false);
                        _HeadSetConnectStatus = true;
                        iType = Type_HeadSetPlugIn;
                        HMEALogUtil.iLog(logTag,"BroadcastReceiver headset plugged in!");
                    } else {
                        // An unplug with no earlier plug-in is dropped before any state or route
                        // change.
                        if(notifyFlag == 0)
                        {
                            return;
                        }

                        // If a Bluetooth headset is still connected, audio returns to it after a
                        // 500 ms pause; enableBluetooth(1) does nothing unless a call is playing.
                        if(_BlueToothConnectStatus && _blueToothStatus)
                        {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                DoLog(e.getMessage());
                            }
                            enableBluetooth(1);
                        }

                        _HeadSetConnectStatus = false;
                        iType = Type_HeadSetPlugOut;
                        HMEALogUtil.iLog(logTag,"BroadcastReceiver headset plugged out!");
                    }

                }  catch (Exception e) {
                    return;
                }
            }

            // Before GetCPU_ABI has run, nothing is sent to the native side; only a plug-in
            // refreshes the cached route, so later comparisons start from the headset route.
            if(_JavaInitialized)
            {
                updateRouteStatusNow(iType);
            }
            else{
                // Other events seen before initialisation leave _RouteStatusNow as it was.
                if(iType == Type_HeadSetPlugIn)
                {
                    _RouteStatusNow = GetJavaRouteStatus();
                }
            }
        }
    };

    /**
     * Main receiver: it matches three SCO or headset-audio actions, both headset-profile and
     * adapter connection-state actions, the legacy headset action and headset plugging, then
     * reports through updateRouteStatusNow once initialised.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        HMEALogUtil.iLog(logTag,"into BroadcastReceiverTE!");
        // Default type that produces no notification when no branch sets another.
        int iType = Type_JustUpdateRoute;
        String action = intent.getAction();
        // Fills the AudioManager from the broadcast's context when getAudioManager had nothing to
        // use.
        if (_audioManager == null && context != null)
        {
            _audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (_audioManager == null)
        {
            DoLogErr("Could not  Receiver BroadcastReceiver - no audio manager");
            return;
        }

        if (action == null)
        {
            DoLogErr("action is null");
            return;
        }

        // All three actions are treated as one SCO state signal.
        if((action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                || action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)
                || action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) && _blueToothStatus)
        {
            HMEALogUtil.iLog(logTag, "ACTION_SCO_AUDIO_STATE_CHANGED");
            try
            {
                int extraData = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                // The headset audio-state broadcast puts its state in EXTRA_STATE, so
                // EXTRA_SCO_AUDIO_STATE reads -1 there; only its audio-disconnected value is
                // mapped, and any other value, such as audio connected, falls to the availability
                // check below.
                if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
                        && intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
                {
                    // Example: BluetoothHeadset.STATE_AUDIO_DISCONNECTED becomes
                    // SCO_AUDIO_STATE_DISCONNECTED and takes the unuse path.
                    extraData = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
                }
                HMEALogUtil.iLog(logTag,"bluetooth : " + extraData);
                if(extraData == AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
                {
                    iType = Type_BlueToothUnUse;
                    _BlueToothInuseStatus = false;
                    if(_startSco)
                    {
                        enableBluetooth(0);
                    }
                    HMEALogUtil.iLog(logTag,"BroadcastReceiver BlueTooth is Unuse 1");
                    if(mBluetoothToSpeaker)
                    {
                        if (_APILEVEL >= 14)
                        {
                            if(_isPlaying && _isRecording && !checkDevice_MODE_IN_COMMUNICATION())
                            {
                                _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }
                            _audioManager.setSpeakerphoneOn(true);
                        }
                        else
                        {
                            _audioManager.setSpeakerphoneOn(true);
                        }

                        iType = Type_SetSpeakerOn;
                        mBluetoothToSpeaker = false;
                    }
                }
                else if (AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable())
                {
                    _BlueToothInuseStatus = true;
                    _BlueToothConnectStatus = true;
                    iType = Type_BlueToothInUse;
                    HMEALogUtil.iLog(logTag,"BroadcastReceiver BlueTooth is Inuse");
                }
                else
                {
                    iType = Type_BlueToothUnUse;
                    _BlueToothInuseStatus = false;
                    enableBluetooth(0);
                    HMEALogUtil.iLog(logTag,"BroadcastReceiver BlueTooth is Unuse 2");
                }
            }catch (Exception e){
                return;
            }
        }
        else if((action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                || action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) && _blueToothStatus)
        {
            HMEALogUtil.iLog(logTag, "ACTION_CONNECTION_STATE_CHANGED of BluetoothHeadset");
            try
            {
                // The two connection actions carry their state under different extra keys; a
                // missing key defaults to disconnected.
                int bluetooth_state = intent.getIntExtra(action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                        ? BluetoothAdapter.EXTRA_CONNECTION_STATE : BluetoothProfile.EXTRA_STATE, STATE_DISCONNECTED);
                HMEALogUtil.iLog(logTag, " extraData : " + bluetooth_state);
                if (BluetoothProfile.STATE_CONNECTED == bluetooth_state)
                {
                    HMEALogUtil.iLog(logTag, "receive BluetoothAdapter.STATE_CONNECTED");
                    // The headset-profile and adapter connection broadcasts can both announce one
                    // connection; the Ex flag makes only the first restart SCO and send
                    // Type_BlueToothConnect, while a repeat leaves iType at the no-op default.
                    if (_BlueToothConnectStatusEx)
                    {
                        HMEALogUtil.iLog(logTag, "BlueTooth already connected, no need open again");
                    }
                    else
                    {
                        _BlueToothConnectStatus = true;
                        _BlueToothConnectStatusEx = true;
                        enableBluetooth(0);
                        // SCO is restarted only during playback and while the adapter is on;
                        // BlueToothThread does it after a delay.
                        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable() && _isPlaying)
                        {
                            if (_APILEVEL >= 14 && !checkDevice_MODE_IN_COMMUNICATION()){
                                _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }
                            // The thread waits 1 s on API 14 and below or 4 s above, then turns
                            // the speaker off and calls enableBluetooth(1).
                            new BlueToothThread().start();
                        }
                        iType = Type_BlueToothConnect;
                        HMEALogUtil.iLog(logTag,"BroadcastReceiver OS 3.0 BlueTooth is connected");
                    }
                }
                else if (BluetoothProfile.STATE_DISCONNECTED == bluetooth_state)
                {
                    HMEALogUtil.iLog(logTag, "BluetoothAdapter.STATE_DISCONNECTED");
                    if(AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable() || _startSco)
                    {
                        enableBluetooth(0);
                    }
                    _BlueToothConnectStatus = false;
                    // Clearing the Ex flag lets the next connect broadcast be handled again.
                    _BlueToothConnectStatusEx = false;
                    _BlueToothInuseStatus = false;
                    iType = Type_BlueToothDisconnect;
                    HMEALogUtil.iLog(logTag,"BroadcastReceiver OS 3.0 BlueTooth is disconnected");
                }
            }
            catch (Exception e)
            {
                return;
            }
        }
        else if(action.equals(BT_STAT_CHANGED) && _blueToothStatus)
        {
            HMEALogUtil.iLog(logTag, "BT_STAT_CHANGED");
            try
            {
                // A missing extra defaults to disconnected; states other than connected and
                // disconnected leave iType at the no-op default.
                int extraData = intent.getIntExtra(BT_EXTRA, STATE_DISCONNECTED);
                HMEALogUtil.iLog(logTag, "extraData : " + extraData);
                if(extraData == STATE_CONNECTED)
                {
                    _BlueToothConnectStatus = true;
                    enableBluetooth(0);
                    if (AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable() && _isPlaying)
                    {
                        if (_APILEVEL >= 14 && !checkDevice_MODE_IN_COMMUNICATION()){
                            _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }

                        // Speaker off, a 500 ms pause on the receiver thread, then SCO start;
                        // enableBluetooth(1) also reports the route.
                        _audioManager.setSpeakerphoneOn(false);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            DoLog(e.getMessage());
                        }

                        enableBluetooth(1);
                    }
                    iType = Type_BlueToothConnect;
                    HMEALogUtil.iLog(logTag,"BroadcastReceiver BlueTooth is connected");
                }
                else if(extraData == STATE_DISCONNECTED)
                {
                    if(AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable() || _startSco)
                    {
                        enableBluetooth(0);
                    }
                    _BlueToothConnectStatus = false;
                    _BlueToothInuseStatus = false;
                    iType = Type_BlueToothDisconnect;
                    HMEALogUtil.iLog(logTag,"BroadcastReceiver BlueTooth is Disconnected ");
                }
            } catch (Exception e) {
                return;
            }
        }
        else if(action.equals(Intent.ACTION_HEADSET_PLUG))
        {
            try {
                // State 1 means plugged; the branch below mirrors the inner receiver: mode,
                // stopping SCO, speaker off.
                int extraData = intent.getIntExtra("state", 0);

                if (extraData == 1) {
                    HMEALogUtil.iLog(logTag, "headset is insert!");
                    notifyFlag = 1;

                    if(_APILEVEL >= 14 && !checkDevice_MODE_IN_COMMUNICATION() && _isPlaying && _isRecording)
                    {
                        _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }

                    if (_isPlaying && _blueToothStatus && AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable()) {
                        if(_APILEVEL < 14)
                        {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                DoLog(e.getMessage());
                            }
                        }
                        enableBluetooth(0);
                    }

                    _audioManager.setSpeakerphoneOn(false);
                    _HeadSetConnectStatus = true;
                    iType = Type_HeadSetPlugIn;
                    HMEALogUtil.iLog(logTag,"BroadcastReceiver headset plugged in!");
                } else {
                    HMEALogUtil.iLog(logTag, "headset is out!");
                    // Drops an unplug that has no earlier plug-in, with no state or route change.
                    if(notifyFlag == 0)
                    {
                        return;
                    }

                    if(_BlueToothConnectStatus && _blueToothStatus)
                    {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            DoLog(e.getMessage());
                        }
                        enableBluetooth(1);
                    }

                    _HeadSetConnectStatus = false;
                    iType = Type_HeadSetPlugOut;
                    HMEALogUtil.iLog(logTag,"BroadcastReceiver headset plugged out!");
                }

            }  catch (Exception e) {
                return;
            }
        }

        // Before initialisation, only a plug-in refreshes the cached route, and without notifying.
        if(_JavaInitialized)
        {
            updateRouteStatusNow(iType);
        }
        else{
            if(iType == Type_HeadSetPlugIn)
            {
                _RouteStatusNow = GetJavaRouteStatus();
            }
        }
    }

    /**
     * Converts an internal event type into native Notify calls and keeps _RouteStatusNow in step;
     * plug-in and speaker events always send the route, while the Bluetooth unuse, in-use, enable
     * and disconnect types send a route change only when it differs from the cache. Example: with
     * 3 cached, a plug-in that routes to the headset sends Notify(5,0) and then Notify(7,4).
     */
    private  void updateRouteStatusNow(int type)
    {
        HMEALogUtil.iLog(logTag,"updateRouteStatusNow enter, type : " + type);
        // Plug-out is reported once per plug-in: notifyFlag must still be 1, and it is cleared at
        // the end.
        if(type == Type_HeadSetPlugOut)
        {
            if(notifyFlag == 1)
            {
                NotifyType = _HeadSetPlugOut;
                Notify(NotifyType, 0);
                // A 500 ms pause between the plug event and reading the route; it blocks the
                // calling thread.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    DoLog(e.getMessage());
                }
                // The route change is sent only when it differs; e.g. unplugging with the speaker
                // on keeps route 1 and sends no change.
                int mRouteStatus = GetJavaRouteStatus();
                if(mRouteStatus != _RouteStatusNow){
                    NotifyType = _RouteChange;
                    Notify(NotifyType,mRouteStatus);
                    _RouteStatusNow = mRouteStatus;
                }
                notifyFlag = 0;
            }
        }
        else if(type == Type_HeadSetPlugIn)
        {
            // Plug-in always sends the route, even if it equals the cached value.
            NotifyType = _HeadsetPlugIn;
            Notify(NotifyType,0);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                DoLog(e.getMessage());
            }
            int mRouteStatus = GetJavaRouteStatus();
            _RouteStatusNow = mRouteStatus;
            NotifyType = _RouteChange;
            Notify(NotifyType,_RouteStatusNow);

        }
        else if(type == Type_BlueToothDisconnect)
        {
            // The disconnect is always announced; the route follows only if it changed, e.g. 2 to
            // 3 when SCO drops to the earpiece.
            NotifyType = _BlueToothDisconnect;
            Notify(NotifyType,0);
            int mRouteStatus = GetJavaRouteStatus();
            if(_RouteStatusNow != mRouteStatus)
            {
                NotifyType = _RouteChange;
                Notify(NotifyType,mRouteStatus);
            }
            _RouteStatusNow = mRouteStatus;
        }
        else if(type == Type_BlueToothConnect)
        {
            // Connect is announced without reading the route; the route follows when SCO actually
            // comes up through the in-use or enable types.
            NotifyType = _BlueToothConnect;
            Notify(NotifyType,0);
        }
        else if(type == Type_SetSpeakerOn)
        {
            // Speaker changes always send the current route, unchanged or not.
            int mRouteStatus = GetJavaRouteStatus();
            _RouteStatusNow = mRouteStatus;
            NotifyType = _RouteChange;
            Notify(NotifyType,_RouteStatusNow);
        }
        else if(type == Type_BlueToothInUse)
        {
            // In-use, enable and unuse share the same rule: send a route change only when the live
            // route differs from the cache, then store it.
            int mRouteStatus = GetJavaRouteStatus();
            if(_RouteStatusNow != mRouteStatus)
            {
                NotifyType = _RouteChange;
                Notify(NotifyType,mRouteStatus);
            }
            _RouteStatusNow = mRouteStatus;
        }
        else if(type == Type_BlueToothEnable)
        {
            int mRouteStatus = GetJavaRouteStatus();
            if(_RouteStatusNow != mRouteStatus)
            {
                NotifyType = _RouteChange;
                Notify(NotifyType,mRouteStatus);
            }
            _RouteStatusNow = mRouteStatus;
        }
        else if(type == Type_BlueToothUnUse)
        {
            int mRouteStatus = GetJavaRouteStatus();
            if(_RouteStatusNow != mRouteStatus)
            {
                NotifyType = _RouteChange;
                Notify(NotifyType,mRouteStatus);
            }
            _RouteStatusNow = mRouteStatus;
        }
        HMEALogUtil.iLog(logTag,"updateRouteStatusNow end");
    }

    // Also marks the Java side as initialized
    private int GetCPU_ABI()
    {
        int iIndex = -1;
        // armeabi-v7a is tested first because it also contains armeabi; the result is 1 for it, 0
        // for other armeabi strings and 2 for any other ABI such as arm64-v8a or x86.
        if(Build.CPU_ABI.contains("armeabi-v7a"))
        {
            iIndex = 1;
        }
        else if(Build.CPU_ABI.contains("armeabi-v6a") || Build.CPU_ABI.contains("armeabi"))
        {
            iIndex = 0;
        }
        else
        {
            iIndex = 2;
        }
        _JavaInitialized = true;
        return iIndex;
    }
    /**
     * Maps the voice-call stream index onto 0..255 with integer division, e.g. index 3 of 5 gives
     * 3*255/5 = 153; returns -1 without an AudioManager.
     */
    private int GetPlayoutVolume()
    {
        getAudioManager();
        if(_audioManager != null)
        {
            return _audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * maxLevel /_audioManager.getStreamMaxVolume(
                    AudioManager.STREAM_VOICE_CALL);
        }
        else
        {
            return -1;
        }
    }
    //检测蓝牙是否支持
    private int isBluetoothSupported()
    {
        // Returns -1 when Bluetooth is switched off here or there is no AudioManager, 0 below API
        // 8, without off-call SCO or when the adapter lookup throws, and 1 otherwise; it also sets
        // _APILEVEL and _BlueToothSupport, which later checks read.
        getAudioManager();
        if(!_blueToothStatus)
        {
            return -1;
        }

        if(_audioManager == null)
        {
            return -1;
        }
        _APILEVEL = Build.VERSION.SDK_INT;
        if(_APILEVEL < 8){
            _BlueToothSupport = false;
            return 0;//NotSupport
        }
        // A 1 result only needs off-call SCO support; an adapter lookup that returns null without
        // throwing still yields 1, and isBluetoothAvailable then reports disconnected.
        if(_audioManager.isBluetoothScoAvailableOffCall())
        {
            _BlueToothSupport = true;
            if (_bluetoothAdapter == null)
            {
                try
                {
                    _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }
                catch (Exception e)
                {
                    DoLog(e.getMessage());
                    return 0;
                }
            }

            return 1;
        }
        else
        {
            _BlueToothSupport = false;
            DoLogErr("Bluetooth is Not Supported");
            return 0;
        }
    }

    /**
     * Static entry that hands the context and this class's JNI name to the native side; it does
     * not set _context.
     */
    public static void SetContext(Context context)
    {
        setAndroidObjects(context, "com/huawei/AudioDeviceAndroid");
    }


    /**
     * True only when the adapter is enabled, supported and Bluetooth is on here, plus a connected
     * headset; on API 14 and up it asks the adapter's headset profile and writes the answer into
     * both connect flags.
     */
    public boolean isBluetoothConnected() {

        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == isBluetoothAvailable() && _blueToothStatus ){
            // _APILEVEL stays 0 until GetAPILevel, isBluetoothSupported or InitPlayback sets it,
            // so earlier calls take the pre-14 branch.
            if (_APILEVEL >= 14) {
                if (_bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED){
                    setConnectStatus(true);
                    return true;
                }else{
                    setConnectStatus(false);
                    return false;
                }
            } else {
                getAudioManager();
                if(_audioManager != null)
                {
                    if (_audioManager.isBluetoothA2dpOn())
                    {
                        setConnectStatus(true);
                        return true;
                    }
                }
                // Below API 14, A2DP output counts as connected; otherwise the flag cached by the
                // broadcasts decides.
                return _BlueToothConnectStatus;
            }
        }

        return false;
    }

    /**
     * Keeps both connect flags equal, so the Ex duplicate guard in onReceive follows what
     * isBluetoothConnected last saw.
     */
    private static void setConnectStatus(boolean status){
        _BlueToothConnectStatus = status;
        _BlueToothConnectStatusEx = status;
    }

    /**
     * Reports adapter power using SCO state constants rather than the actual SCO link: -1 when
     * Bluetooth is switched off here, DISCONNECTED when unsupported, with no adapter or with the
     * adapter off, and CONNECTED when the adapter is enabled.
     */
    private  int isBluetoothAvailable()
    {
        if(!_blueToothStatus)
        {
            return -1;
        }
        int iFlag = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
        //Check Support?
        if(!_BlueToothSupport)
        {
            return iFlag;
        }

        //when BluetoothON return true
        if(_bluetoothAdapter == null)
        {
            iFlag = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
        }
        else if(!_bluetoothAdapter.isEnabled())
        {
            iFlag = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
        }
        else
        {
            // Callers compare against SCO_AUDIO_STATE_CONNECTED, so this value means that
            // Bluetooth may be used.
            return AudioManager.SCO_AUDIO_STATE_CONNECTED;
        }
        return iFlag;
    }

    //默认开蓝牙
    private  int SetBlueToothStatus(boolean bStatus)
    {
        // Master switch read by nearly every Bluetooth path; false makes the Bluetooth branches of
        // both receivers, enableBluetooth and the availability checks inactive. Always returns 0.
        _blueToothStatus = bStatus;
        DoLog("====>SetBlueToothStatus : " + _blueToothStatus);
        return 0;
    }

    /**
     * Also refreshes the _APILEVEL that isBluetoothConnected, the receivers and InitRecording
     * read.
     */
    private  int GetAPILevel()
    {
        _APILEVEL = Build.VERSION.SDK_INT;
        return _APILEVEL;
    }

    /**
     * Returns 0 when the platform call succeeds and -1 when it throws.
     */
    private  int setThreadPriority(int priority)
    {
        int iResult;
        try
        {
            android.os.Process.setThreadPriority(priority);
            iResult = 0;
        }
        catch (Exception e)
        {
            DoLog("Set thread priority failed: " + e.getMessage());
            iResult = -1;
        }
        DoLog("Set thread priority success");
        return iResult;
    }

    /**
     * Extends the 32-bit head position to 64 bits: the int is read as unsigned, and any decrease
     * from the last raw value counts as one wrap. Example: last 0xFFFFFF00 and now 0x40 gives a
     * wrap count of 1 and a result of 0x100000040.
     */
    private  long getPlaybackHeadPosition() {
        // The number of channels is always 1, which means it takes 2 bytes for each playback
        // sample point.
        long rawPlaybackHeadPosition = 0xFFFFFFFFL & _audioTrack.getPlaybackHeadPosition();
        // Any drop, including a reset to 0, is counted as a wrap; InitPlayback zeroes both fields
        // so a new track starts without one.
        if (_lastRawPlaybackHeadPosition > rawPlaybackHeadPosition) {
            ++_rawPlaybackHeadWrapCount;
        }
        _lastRawPlaybackHeadPosition = rawPlaybackHeadPosition;
        // Each wrap adds 2^32 frames to the raw value.
        return rawPlaybackHeadPosition + (_rawPlaybackHeadWrapCount << 32);
    }

    /**
     * Every mode sets the track to full gain; in-call mode may also reset the voice-call stream
     * from lastVolumeType. Requires a non-null _audioTrack, which SetAudioMode checks before
     * calling.
     */
    private  void restoreVolume(int lastVolumeType) {
        getAudioManager();
        if( _audioManager == null )
        {
            DoLogErr("Could not restoreVolume - no audio manager");
            return;
        }

        switch (_audioManager.getMode()) {
            case AudioManager.MODE_NORMAL:
                _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                break;
            case AudioManager.MODE_RINGTONE:
                _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                break;
            case AudioManager.MODE_IN_CALL:
                // The stream is changed only when the stored oldring preference is positive; the
                // default is 0, which leaves the stream alone.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
                int iOldRing = sp.getInt("oldring", 0);
                if(iOldRing>0){
                    // Scales the stream maximum by lastVolumeType/50 with integer division;
                    // SetAudioMode passes 40, so a maximum of 5 gives 5*40/50 = 4.
                    _audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, _audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)*lastVolumeType /50, 0);
                }

                _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                break;
            case AudioManager.MODE_IN_COMMUNICATION:
            default:
                _audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
                break;
        }
    }

    /**
     * Recreates the playback track for sampleRate and returns the platform minimum buffer size on
     * success; it returns -2 without an AudioManager, -3 if construction throws and -4 if the
     * track did not initialise. It also runs InitPlaybackPrepare, which may pause music and turn
     * SCO on.
     */
    private  int InitPlayback(int sampleRate)
    {
        DoLog("Tag : InitPlayback enter ");
        getAudioManager();
        if(_audioManager == null)
        {
            return -2;
        }

        // Build.VERSION.SDK is the string form of the API level; parsing it sets _APILEVEL before
        // isBluetoothConnected reads it inside the prepare step.
        _APILEVEL = Integer.parseInt(android.os.Build.VERSION.SDK);
        InitPlaybackPrepare();
        // Get the minimum buffer size that can be used

        int minPlayBufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        DoLog("min play buf size is " + minPlayBufSize);
        int iPlayBufSize;
        String strDevice = Build.DEVICE;
        // Listed device codenames get three times the minimum buffer; every other device uses the
        // fixed _PlayBufSize.
        if(strDevice.contains("k3v2oem1") || strDevice.contains("umts_milestone2") || strDevice.contains("hwu8860"))
        {
            iPlayBufSize = minPlayBufSize * 3;
            DoLogErr("=================DEVICE is :" + strDevice);
        }
        else
        {
            iPlayBufSize = _PlayBufSize;
        }

        // Resetting the counters starts playback accounting and wrap detection from zero for the
        // new track.
        _bufferedPlaySamples = 0;
        _lastRawPlaybackHeadPosition = 0;
        _rawPlaybackHeadWrapCount = 0;
        // Any previous track is stopped and released first; an exception is only logged, and the
        // new track still replaces it.
        if(_audioTrack != null)
        {
            try{
                _audioTrack.stop();
                _audioTrack.release();
                _audioTrack = null;
            }catch (Exception e){
                DoLogErr(e.toString());
            }
        }
        try
        {
            // One API 13 device codename plays on STREAM_MUSIC; all others use STREAM_VOICE_CALL.
            if (13 == _APILEVEL && Build.DEVICE.contains("hws7300u"))
            {
                _audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,    AudioFormat.ENCODING_PCM_16BIT, iPlayBufSize, AudioTrack.MODE_STREAM);
            }
            else{
                _audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, AudioFormat.CHANNEL_OUT_MONO,    AudioFormat.ENCODING_PCM_16BIT, iPlayBufSize, AudioTrack.MODE_STREAM);

            }

        }
        catch(Exception e)
        {
            DoLog(e.getMessage());
            return -3;
        }

        DoLog("Tag: after AudioTrack create");
        // A track that failed to initialise is kept in _audioTrack, so StartPlayback still finds
        // it non-null.
        if(_audioTrack.getState() != AudioTrack.STATE_INITIALIZED)
        {
            DoLogErr(" AudioTrack state is not ready to be used !");
            return -4;
        }

        // Returns the minimum size, not the size the track was created with.
        return minPlayBufSize;
    }

    /**
     * Pauses other music and prepares SCO before a track is created.
     */
    private  void InitPlaybackPrepare()
    {

        DoLog("Tag : InitPlaybackPrepare: enter ");
        getAudioManager();
        // Focus is requested only once GetCPU_ABI has run; _musicPause records it so
        // StopPlaybackPrepare gives focus back.
        if(_audioManager.isMusicActive() && _JavaInitialized)
        {
            _musicPause = true;
            // A result of 0 is AUDIOFOCUS_REQUEST_FAILED; it is only logged, and _musicPause stays
            // true.
            if(_audioManager.requestAudioFocus(null, android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == 0 )
            {
                DoLogErr(" Rsequest AudioFocus failed!");
            }

        }
        // With a Bluetooth headset connected, SCO routing is turned on and the thread waits 200
        // ms; SCO itself is started later, in StartPlaybackPrepare.
        if( isBluetoothConnected() )
        {
            _audioManager.setBluetoothScoOn(true);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                DoLog("thread sleep exception:" + e.getMessage());
            }
        }
        DoLog("Tag : InitPlaybackPrepare: end ");
    }

    /**
     * Recreates the capture device and returns the platform minimum buffer size, or -2 if
     * construction throws and -3 if it did not initialise.
     */
    private  int InitRecording(int audioSource, int sampleRate)
    {
        int minRecBufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        DoLog("min rec buf size is " + minRecBufSize);
        String strDevice = Build.DEVICE;
        int iRecBufSize;
        // Capture uses four times the minimum on one device codename and three times elsewhere,
        // e.g. a minimum of 1280 gives 3840 bytes.
        if(strDevice.contains("k3v2oem1"))
        {
            iRecBufSize = minRecBufSize * 4;
            DoLogErr("=================DEVICE is FrontPro       :" + strDevice);
        }
        else
        {
            iRecBufSize = minRecBufSize * 3;
        }

        // (5 * rate) / 200 is rate/40, e.g. 16000 Hz gives 400 samples.
        _bufferedRecSamples = (5 * sampleRate) / 200;

        // A previous recorder is released without being stopped first; a failure is only logged.
        if(_audioRecord != null)
        {
            try
            {
                _audioRecord.release();
                _audioRecord = null;
            }
            catch (Exception e)
            {
                DoLog(e.getMessage());
            }
        }
        try{
            // From API 11 the VOICE_COMMUNICATION source is used and audioSource is ignored; while
            // _APILEVEL is still 0 the caller's source is used.
            if(_APILEVEL >= 11){
                _audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, iRecBufSize);
            }else{
                _audioRecord = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, iRecBufSize);
            }
        }catch(Exception e){
            DoLog(e.getMessage());
            return -2;
        }
        DoLog("Tag: after audioRecord create");
        if(_audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
        {
            DoLogErr(" AudioRecord state is not ready to be used !");
            return -3;
        }

        return minRecBufSize;
    }

    /**
     * Copies the next chunk from _playBuffer into the track and returns the estimated samples
     * still queued; it returns -2 when no track exists and -1 on a short write. lengthInBytes must
     * not exceed 960, the size of the temp array.
     */
    private  int PlayAudio(int lengthInBytes)
    {
        _playLock.lock();
        try
        {
            if (_audioTrack == null)
            {
                return -2; // We have probably closed down while waiting for play lock
            }

            //Set priority, only do once
            if (_doPlayInit == true)
            {
                try
                {
                    // Raises the thread priority to -14 once per track session; a failure is only
                    // logged.
                    android.os.Process.setThreadPriority(-14);
                }
                catch (Exception e)
                {
                    DoLog("Set play thread priority failed: " + e.getMessage());
                }
                _doPlayInit = false;
            }

            // get copies all 960 bytes, so the direct buffer must have 960 bytes remaining; the
            // rewind below restores position 0 for the next call.
            _playBuffer.get(_tempBufPlay);
            int iBytesWritten = 0;
            // Writes only lengthInBytes of the copied bytes, e.g. 640 bytes, which is 320 samples.
            iBytesWritten = _audioTrack.write(_tempBufPlay,0,lengthInBytes);
            _playBuffer.rewind(); // Reset the position to start of buffer

            // increase by number of written samples
            _bufferedPlaySamples += (iBytesWritten >> 1);

            // decrease by number of played samples
            long pos = getPlaybackHeadPosition();
            // When the head reads below the last position, for example on a new track, counting
            // restarts from 0 so the subtraction cannot go the wrong way.
            if (pos < _playPosition) // wrap or reset by driver
            {
                _playPosition = 0; // reset
            }
            // Example: 320 samples written while the head moves from 1000 to 1160 raises the
            // estimate by 320-160 = 160.
            _bufferedPlaySamples -= (pos - _playPosition);
            _playPosition = pos;

            // The estimate is updated before the short-write check, so a partial write is still
            // counted.
            if (iBytesWritten != lengthInBytes)
            {
                return -1;
            }
        }
        finally
        {
            _playLock.unlock();
        }

        return _bufferedPlaySamples;
    }

    /**
     * Reads up to lengthInBytes of PCM from the recorder into _recBuffer from position 0; it
     * returns -2 when no recorder exists and -1 on a short read, and exceptions are logged rather
     * than thrown.
     */
    private  int RecordAudio(int lengthInBytes)
    {
        _recLock.lock();

        try
        {
            if (_audioRecord == null)
            {
                return -2; // We have probably closed down while waiting for rec
                // lock
            }

            //Set priority, only do once
            if (_doRecInit == true)
            {
                try
                {
                    // Raises the thread priority to -12 once per capture session; StopRecording
                    // sets _doRecInit back to true.
                    android.os.Process.setThreadPriority(-12);
                }
                catch (Exception e)
                {
                    DoLog("Set rec thread priority failed: " + e.getMessage());
                }
                _doRecInit = false;
            }

            int iBytesRead = 0;
            // Rewinding before the put makes each call fill _recBuffer from its start.
            _recBuffer.rewind(); // Reset the position to start of buffer

            // lengthInBytes must not exceed the 960-byte temp array.
            iBytesRead = _audioRecord.read(_tempBufRec, 0, lengthInBytes); 
            // put copies the whole 960-byte array, so bytes past the read length hold data from
            // earlier reads.
            _recBuffer.put(_tempBufRec);

            if (iBytesRead != lengthInBytes)
            {
                return -1;
            }
        }
        catch(Exception e){
            DoLogErr("RecordAudio try failed: "+e.getMessage());
        }
        finally
        {
            _recLock.unlock();
        }

        return _bufferedPlaySamples;
    }

    /**
     * Starts capture; it returns -4 with no recorder, -5 if startRecording throws, -6 if the
     * device did not enter the recording state, and 0 on success, which also sets _isRecording.
     */
    private  int StartRecording()
    {
        DoLog("Tag: enter audioRecord start");
        // The first of playback and capture to start switches the device into communication mode.
        if (!_isPlaying)
        {
            SetAudioMode(true);
        }

        if(_audioRecord == null)
        {
            return -4; // Recording failed
        }

        try
        {
            _audioRecord.startRecording();
        }
        catch (IllegalStateException e)
        {
            DoLogErr(e.getMessage());
            return -5;
        }
        DoLog("Tag: after audioRecord start");
        // On failure _isRecording stays unchanged.
        if(_audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
        {
            DoLogErr("==========> AudioRecord Device has being used by other Process!!!");
            return -6; // Recording failed
        }
        _isRecording = true;

        return 0;
    }

    /**
     * Only raises the flag, without touching the recorder or the audio mode.
     */
    private  void StartRecordingPrepare()
    {
        DoLog("Tag : StartRecordingPrepare");
        _isRecording = true;
    }

    /**
     * Stops and releases the recorder under _recLock and returns to normal mode once playback is
     * also stopped; it returns -1 with no recorder or when stop throws.
     */
    private  int StopRecording()
    {
        DoLog("Tag: enter AudioRecord stop");
        if(_audioRecord == null)
        {
            return -1;
        }

        _recLock.lock();
        try
        {
            // stop is called only while recording; a recorder that never started is released
            // directly.
            if (_audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
            {
                try
                {
                    _audioRecord.stop();
                }
                catch (IllegalStateException e)
                {
                    // When stop throws, the recorder is neither released nor nulled, the finally
                    // block still unlocks, and _isRecording is left as it was.
                    DoLog(e.getMessage());
                    _doRecInit = true;
                    return -1;
                }
            }
            // Nulling under the lock makes a waiting RecordAudio return -2 instead of reading a
            // released recorder.
            _audioRecord.release();
            _audioRecord = null;
            _doRecInit = true;
        }
        finally
        {
            _recLock.unlock();
        }

        DoLog("Tag: after AudioRecord stop");
        // The last of playback and capture to stop returns the device to normal mode.
        if (!_isPlaying)
        {
            SetAudioMode(false);
        }
        _isRecording = false;
        return 0;
    }

    private  void StopRecordingPrepare()
    {
        DoLog("Tag : StopRecordingPrepare");
        _isRecording = false;
    }

    /**
     * Switches between communication and normal mode on API 14 and up, unless the device is
     * exempt, and then resets the track gain through restoreVolume when a track exists.
     */
    private void SetAudioMode(boolean startCall) {
        int sdkVersion = Build.VERSION.SDK_INT;
        getAudioManager();
        DoLog("Tag : SetAudioMode enter,  startCall : "+startCall);
        if( _audioManager == null )
        {
            DoLogErr("Could not set audio mode - no audio manager");
            return;
        }

        // Below API 14 the mode is left alone; SetPlayoutSpeaker handles mode on the oldest
        // releases.
        if( 14 <= sdkVersion){
            if(!checkDevice_MODE_IN_COMMUNICATION()){
                _audioManager.setMode(startCall ? AudioManager.MODE_IN_COMMUNICATION
                        : AudioManager.MODE_NORMAL);
            }
        }

        // restoreVolume dereferences _audioTrack, hence the null check; 40 feeds its in-call
        // stream scaling.
        if(_audioTrack != null){
            restoreVolume(40);
        }
        DoLog("Tag : SetAudioMode end, other device set mode and volume ");
    }

    //切换模式下的设置，电声设备使用外部设置
    private boolean checkDevice_MODE_IN_COMMUNICATION(){
        // Returns true for one model at API 15, for two listed device strings, or when
        // setAudioSTBMode(1) is in effect; true means the callers leave the audio mode to external
        // settings.
        if (_APILEVEL == 15 && Build.MODEL.equals("U8836D")){
            return true;
        }

        String strEquipmentModel = Build.DEVICE;
        if (strEquipmentModel.toString().equals("Hi3718CV100")) {//电声设备特殊处理
            return true;
        }
        if (strEquipmentModel.toString().equals("Hi3798MV100")) {//电声设备特殊处理
            return true;
        }
        // The STB flag exempts any device, whatever its model.
        if (mSTB_OtherFlag) {
            return true;
        }
        HMEALogUtil.iLog(logTag,"Mode not in communication!");
        return false;
    }

    /**
     * Reports Build.DEVICE, the parsed API level, Build.MODEL and Build.HARDWARE to the native
     * setVision.
     */
    private void checkVision(){
        int iAPILevel = Integer.parseInt(Build.VERSION.SDK);
        setVision(Build.DEVICE.toString(),iAPILevel,Build.MODEL.toString(),Build.HARDWARE.toString());
    }

    /**
     * Starts playback; it returns -5 with no track, -6 if play throws, -7 if the track is not
     * playing and 0 on success.
     */
    private  int StartPlayback()
    {
        DoLog("Tag: enter AudioTrack start");

        // The first of playback and capture to start switches the device into communication mode.
        if (!_isRecording)
        {
            SetAudioMode(true);
        }

        if(_audioTrack == null)
        {
            return -5;
        }

        // Starts SCO and sets _isPlaying before play, so both hold even if play fails below.
        StartPlaybackPrepare();

        try
        {
            _audioTrack.play();
        }
        catch (IllegalStateException e)
        {
            DoLogErr(e.toString());
            return -6;
        }
        DoLog("Tag: after AudioTrack start");
        // A start failure is returned without undoing the SCO start.
        if(_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
        {
            DoLogErr("AudioTrack state is no Playing");
            return -7;
        }

        // make sure that we start a new count
        _audioTrack.setPlaybackHeadPosition(0);
        return 0;
    }

    /**
     * Starts SCO when a Bluetooth headset is connected and marks the call as playing;
     * enableBluetooth(1) and the receivers need _isPlaying.
     */
    private  void StartPlaybackPrepare()
    {
        DoLog("Tag : StartPlaybackPrepare enter, isBluetoothConnected : "+isBluetoothConnected());
        // Unlike enableBluetooth(1), this does not call setBluetoothScoOn here;
        // InitPlaybackPrepare already set it when Bluetooth was connected.
        if( isBluetoothConnected() )
        {
            _audioManager.startBluetoothSco();
            _startSco = true;
        }
        _isPlaying = true;
        DoLog("Tag : StartPlaybackPrepare end, _startSco : " + _startSco);
    }

    /**
     * Stops and releases the track under _playLock, restores normal mode if capture has also
     * stopped, and then ends SCO and restores music focus; it returns -1 with no track or when
     * stop throws.
     */
    private  int StopPlayback()
    {
        DoLog("Tag: enter AudioTrack stop");
        if(_audioTrack == null)
        {
            return -1;
        }

        _playLock.lock();
        try
        {
            // flush discards data still queued after stop; a track that is not playing is released
            // directly.
            if(_audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            {
                try
                {
                    _audioTrack.stop();
                }
                catch (IllegalStateException e)
                {
                    DoLogErr(e.toString());
                    _doPlayInit = true;
                    return -1;

                }
                // When stop throws, the track is neither released nor nulled and
                // StopPlaybackPrepare is skipped, so SCO and _isPlaying stay as they were.
                _audioTrack.flush();
            }
            _audioTrack.release();
            _audioTrack = null;
            _doPlayInit = true;
        }finally
        {
            _playLock.unlock();
        }

        DoLog("Tag: after AudioTrack stop");
        // The last of playback and capture to stop returns the device to normal mode.
        if (!_isRecording)
        {
            SetAudioMode(false);
        }

        // Runs after the mode reset, so SCO is stopped while the device is already back in normal
        // mode.
        StopPlaybackPrepare();

        return 0;
    }

    /**
     * Ends SCO if a Bluetooth headset is connected, clears _isPlaying, and hands audio focus back
     * when InitPlaybackPrepare had taken it.
     */
    private  void StopPlaybackPrepare()
    {
        DoLog("Tag : StopPlaybackPrepare enter");
        if(isBluetoothConnected()){
            // stopBluetoothSco is called only after initialisation; SCO routing is turned off
            // either way.
            if(_JavaInitialized){
                DoLog("Tag : stopBluetoothSco when end the call");
                _audioManager.stopBluetoothSco();
            }
            _audioManager.setBluetoothScoOn(false);
            _startSco = false;
        }
        _isPlaying = false;
        // Nothing more to do when no music was paused for this call.
        if(_musicPause == false)
        {
            return ;
        }
        // Below API 14 focus is abandoned, requested again and abandoned once more; one model on
        // newer releases does request-then-abandon, and every other device just abandons.
        if(_APILEVEL < 14){

            _audioManager.abandonAudioFocus(null);
            _audioManager.requestAudioFocus(null, android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            _audioManager.abandonAudioFocus(null);

        }else{
            if (Build.MODEL.contains("MI-ONE"))
            {
                _audioManager.requestAudioFocus(null, android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                _audioManager.abandonAudioFocus(null);
            }else{
                _audioManager.abandonAudioFocus(null);
            }
        }

        _musicPause = false;
        DoLog("Tag : StopPlaybackPrepare end, _startSco : " + _startSco);
    }

    /**
     * Routes the call to the speaker or away from it and reports the new route; it returns 0 when
     * already on the requested route or when handing off from SCO, and -1 without an AudioManager.
     */
    private  int SetPlayoutSpeaker(boolean loudspeakerOn)
    {
        DoLog("Tag : SetPlayoutSpeaker enter, loudspeakerOn : " + loudspeakerOn);
        getAudioManager();
        if(_audioManager == null)
        {
            DoLogErr("Could not change audio routing - no audio manager");
            return -1;
        }
        // Recorded even when the request returns early.
        _loudspeakerOn = loudspeakerOn;
        int iCurRoute = GetJavaRouteStatus();
        // Speaker requested while already on route 1: nothing to do.
        if(iCurRoute == 1 && loudspeakerOn)
        {
            DoLog("already loudSpeaker now !");
            return 0;
        }

        // Speaker off while on earpiece or headset is a no-op; from Bluetooth (2) it continues, so
        // the speakerphone flag is still cleared.
        if((iCurRoute == 3 || iCurRoute == 4) && loudspeakerOn == false)
        {
            DoLog("already earPiece or headset now !");
            return 0;
        }

        // While SCO is in use, switching only stops SCO. A speaker request is switched on later,
        // when the SCO-disconnected broadcast sees mBluetoothToSpeaker.
        if (_BlueToothInuseStatus && _startSco){
            mBluetoothToSpeaker = loudspeakerOn;//退出蓝牙返回扬声器 使用
            enableBluetooth(0);
            return 0;
        }else{
            // Build.VERSION.SDK is the string form of the API level.
            int iAPILevel = Integer.parseInt(Build.VERSION.SDK);
            // API 3 and 4 switch modes instead of using setSpeakerphoneOn: normal mode for the
            // speaker and in-call mode for the earpiece.
            if(3 == iAPILevel || 4 == iAPILevel)//1.5
            {
                if(loudspeakerOn)
                {
                    _audioManager.setMode(AudioManager.MODE_NORMAL);
                }
                else
                {
                    _audioManager.setMode(AudioManager.MODE_IN_CALL);
                }

            }
            else{
                String strEquipmentModel = Build.MODEL;
                // The public static flag is recomputed from Build.MODEL substrings each time this
                // branch runs.
                samsung = strEquipmentModel.contains("SAMSUNG") || strEquipmentModel.contains("SPH-") || strEquipmentModel.contains("SGH-") || strEquipmentModel.contains("GT-");
                // Matching models on API 5 to 7 pair in-call mode with the speaker and fall back
                // to normal mode without it, with the order of the two calls reversed.
                if (samsung && (5 == iAPILevel || 6 == iAPILevel || 7 == iAPILevel)){//2.0
                    if(loudspeakerOn)
                    {
                        _audioManager.setMode(AudioManager.MODE_IN_CALL);
                        _audioManager.setSpeakerphoneOn(loudspeakerOn);
                    }
                    else
                    {
                        _audioManager.setSpeakerphoneOn(loudspeakerOn);
                        _audioManager.setMode(AudioManager.MODE_NORMAL);
                    }

                }
                else if ( iAPILevel >= 14 ){
                    // On API 14 and up, communication mode is set during a full-duplex call on
                    // non-exempt devices before switching the speaker.
                    if(_isPlaying && _isRecording && !checkDevice_MODE_IN_COMMUNICATION())
                    {
                        _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                    _audioManager.setSpeakerphoneOn(loudspeakerOn);
                }
                else{
                    _audioManager.setSpeakerphoneOn(loudspeakerOn);
                }
            }
            // Always reports the route afterwards, even if it did not change.
            updateRouteStatusNow(Type_SetSpeakerOn);
        }
        DoLog("Tag : SetPlayoutSpeaker end");

        return 0;
    }

    /**
     * Maps level 0..255 onto the voice-call stream index with integer division, e.g. a maximum of
     * 7 and level 128 give 7*128/255 = 3; it returns 0 when applied and -1 otherwise.
     */
    private  int SetPlayoutVolume(int level)
    {
        int versionSdk = Integer.parseInt(android.os.Build.VERSION.SDK);
        DoLogErr("enter SetPlayoutVolume"+level);
        int iResult = -1;
        // Out-of-range levels are rejected before any AudioManager work.
        if(level > maxLevel || level < 0)
        {
            return iResult;
        }
        getAudioManager();

        // The stream is left alone on one incremental build string at API 15 and when no
        // AudioManager exists; both return -1.
        if( !(android.os.Build.VERSION.INCREMENTAL.contains("2.3.30") && versionSdk==15) && _audioManager != null )
        {
            int iLevelStreamMax = _audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            DoLogErr("leve getStreamMaxVolume"+iLevelStreamMax);
            if(iLevelStreamMax == 0)
            {
                return -1;
            }
            // A maximum of 0 was rejected above, so the division by maxLevel uses the fixed 255.
            int iDestLevelStream = iLevelStreamMax*level/maxLevel;
            _audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, iDestLevelStream, 0);
            DoLogErr("iDestLevelStream"+iDestLevelStream);
            iResult = 0;
        }
        DoLogErr("leave SetPlayoutVolume"+iResult);
        return iResult;
    }

    /**
     * Selects a USB input card through an AudioManager key=value parameter; an id equal to
     * _ResetCardID (100) is sent as -1.
     */
    public void setInputDev(int DevID )
    {
        String strDevID = "";
        // Example: id 100 yields audio.usb.input.setting=-1 and id 2 yields
        // audio.usb.input.setting=2.
        if(DevID == _ResetCardID)
        {
            strDevID = "audio.usb.input.setting=" + "-1";
        }
        else
        {
            strDevID = "audio.usb.input.setting=" + DevID;
        }

        DoLog("===>setInputDev :" + strDevID);
        // Uses _audioManager directly without getAudioManager, so a manager must already be set.
        _audioManager.setParameters(strDevID);
    }

    /**
     * Passes a direct-mode parameter to the AudioManager; 1 turns it on, and any other value sends
     * direct-mode=0.
     */
    public void setAudioDirectModeOn(int active)
    {
        getAudioManager();
        if(_audioManager == null)
        {
            return;
        }
        if(active==1){
            _audioManager.setParameters("direct-mode=1");//直接模式
        }else{
            _audioManager.setParameters("direct-mode=0");//非直接模式
        }
    }


    /**
     * 1 sets the STB flag, and any other value clears it.
     */
    public void setAudioSTBMode(int iType)
    {
        if(iType == 1)
        {
            mSTB_OtherFlag = true;
        }
        else
        {
            mSTB_OtherFlag = false;
        }
    }

    /**
     * Restarts SCO after a delay, off the receiver thread: two waits, then speaker off and
     * enableBluetooth(1), which still needs an active call and a connected headset at that moment.
     */
    public  class BlueToothThread extends Thread {
        @Override
        public void run() {
            try
            {
                // _APILEVEL above 14 waits 2000 ms twice, 4 s in all; API 14 and below wait 500 ms
                // twice. An interrupt only cuts a wait short and is logged.
                if (_APILEVEL>14)
                    sleep(2000);
                else
                    sleep(500);
            } catch (InterruptedException e) {
                DoLog(e.getMessage());
            }
            try
            {
                if (_APILEVEL>14)
                    sleep(2000);
                else
                    sleep(500);
            } catch (InterruptedException e) {
                DoLog(e.getMessage());
            }

            // The speaker is turned off before SCO starts so the call leaves the speaker.
            _audioManager.setSpeakerphoneOn(false);
            enableBluetooth(1);
        }
    }

    //蓝牙使能 1开蓝牙 0关蓝牙
    private  int enableBluetooth(int enable)
    {
        // Does nothing and returns 0 when Bluetooth is switched off here or before initialisation;
        // 1 starts SCO, 0 stops it, and any other value is ignored.
        DoLog("enter enableBluetooth mode : " + enable);
        if(_blueToothStatus && _JavaInitialized)
        {
            getAudioManager();
            if(_audioManager == null)
            {
                DoLog("Could not enableBluetooth - no audio manager");
                return -1;
            }

            // Starting SCO needs an active call, returns 0 when SCO is already started and on, and
            // returns -1 when no headset is connected.
            if(enable == 1)
            {
                if(!_isPlaying)
                {
                    DoLogErr(" can not enable blueTooth when not calling!");
                    return 0;
                }
                // Both checks are needed: _startSco alone may be stale, and isBluetoothScoOn may
                // be on from another caller.
                if (_startSco && (_audioManager.isBluetoothScoOn()))
                {
                    DoLogErr("BlueToothSco Already started!");
                    return 0;
                }
                // SCO routing is turned on before startBluetoothSco and _startSco is recorded, so
                // the receivers and StopPlaybackPrepare know to stop it.
                if(isBluetoothConnected())
                {
                    _audioManager.setBluetoothScoOn(true);
                    _audioManager.startBluetoothSco();
                    _startSco = true;
                    DoLog(" ===>enableBluetooth startBluetoothSco ; setBluetoothScoOn:true");
                }
                else
                {
                    return -1;
                }

                // The SCO link comes up asynchronously, and GetJavaRouteStatus also needs
                // _BlueToothInuseStatus from the SCO broadcast, so this check often finds no
                // change; the later in-use broadcast then reports route 2.
                updateRouteStatusNow(Type_BlueToothEnable);
            }
            else if(enable == 0)
            {
                // Stopping is unconditional and does not report a route; the SCO-disconnected
                // broadcast does that later.
                _audioManager.stopBluetoothSco();
                _audioManager.setBluetoothScoOn(false);
                _startSco = false;
                DoLog(" ===>enableBluetooth stopBluetoothSco ; setBluetoothScoOn:false");
            }

        }
        return 0;
    }

    /**
     * Fetches the AudioManager once from _context; while _context is null it stays null unless a
     * receiver has filled it from a broadcast, so callers check for null.
     */
    private void getAudioManager()
    {
        if(_audioManager == null)
        {
            if(_context != null)
            {
                _audioManager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
            }
        }
    }
}
