/*
 * Process-wide holder for audio focus, a MediaPlayer and the vibrator, created once through
 * getInstance. requestAudioFocus asks for focus on the voice-call stream with afChangeListener,
 * which logs focus changes and gives focus back on permanent loss. completionListener also gives
 * focus back when a non-looping player finishes. stop halts playback and cancels vibration, using
 * the vibrating flag so the cancel happens once.
 */
package app.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import app.belrinor.BelriNorMeetingManager;

public class MediaUtil {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile MediaUtil instance;
    /**
     * Starts true, so the first stop calls vibrator.cancel.
     */
    public boolean vibrating = true;
    public boolean ringEnabled = true;
    public AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Transient loss and gain are only logged, and focus is kept.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                LogUtil.logTagged("MediaUtil", " AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                LogUtil.logTagged("MediaUtil", " AudioManager.AUDIOFOCUS_GAIN");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                LogUtil.logTagged("MediaUtil", " AudioManager.AUDIOFOCUS_LOSS");
                getAudioManager(MediaUtil.this).abandonAudioFocus(MediaUtil.this.afChangeListener);
            }
        }
    };
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (!mediaPlayer.isLooping()) {
                getAudioManager(MediaUtil.this).abandonAudioFocus(MediaUtil.this.afChangeListener);
            }
        }
    };
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public AudioManager audioManager;
    public Vibrator vibrator;

    /**
     * Needs BelriNorMeetingManager to hold a context already. "audio" and "vibrator" are the
     * Context.AUDIO_SERVICE and VIBRATOR_SERVICE names.
     */
    public MediaUtil() {
        BelriNorMeetingManager manager = BelriNorMeetingManager.INSTANCE;
        audioManager = (AudioManager) manager.getContext().getSystemService("audio");
        vibrator = (Vibrator) manager.getContext().getSystemService("vibrator");
    }

    /**
     * Static accessor the anonymous listeners use to reach the outer instance's audioManager.
     */
    public static AudioManager getAudioManager(MediaUtil mediaUtil) {
        return mediaUtil.audioManager;
    }

    public static MediaUtil getInstance() {
        if (instance == null) {
            synchronized (MediaUtil.class) {
                if (instance == null) {
                    instance = new MediaUtil();
                }
            }
        }
        return instance;
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(afChangeListener);
    }

    public boolean isVibrating() {
        return vibrating;
    }

    /**
     * 以通话音频流申请音频焦点，成功返回 true
     */
    public boolean requestAudioFocus() {
        // Any result other than AUDIOFOCUS_REQUEST_GRANTED gives false.
        return audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void setVibrating(boolean vibrating) {
        this.vibrating = vibrating;
    }

    /**
     * 停止播放并取消振动
     */
    public void stop() {
        MediaPlayer player = mediaPlayer;
        // Playback is stopped only when a player exists and is currently playing.
        if (player != null && player.isPlaying()) {
            mediaPlayer.stop();
        }
        if (isVibrating()) {
            // The flag is cleared first, so later stop calls skip vibrator.cancel until
            // setVibrating(true) is called again.
            setVibrating(false);
            vibrator.cancel();
        }
    }
}
