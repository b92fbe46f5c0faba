/*
 * Applies one audio route choice to a single shared manager. The nested builder collects three
 * flags: headset plugged, whether a setting exists, and video call. `build` passes them to the
 * inherited `switchAudioRoute` on the shared instance and logs them. `getInstance` creates that
 * instance lazily with double-checked locking.
 */
package app.belrinor.conference;

import app.util.LogUtil;

public class AudioRouteManager extends AudioRouteManager2 {
    public static final String TAG = "j.d.d.j.n.d";
    /**
     * `volatile` makes the double-checked locking in `getInstance` hand other threads a fully
     * constructed object rather than a half-built one.
     */
    public volatile static AudioRouteManager instance;

    public static class AudioRouteBuilder {

        public boolean headsetPlug = false;
        public boolean hasSetting = false;
        public boolean isVideo = false;

        public AudioRouteBuilder setHeadsetPlug(boolean headsetPlug) {
            this.headsetPlug = headsetPlug;
            return this;
        }

        public AudioRouteBuilder setHasSetting(boolean hasSetting) {
            this.hasSetting = hasSetting;
            return this;
        }

        public AudioRouteBuilder setVideo(boolean video) {
            isVideo = video;
            return this;
        }

        /**
         * Returns the shared singleton, not a new object, and applies this builder's flags to it
         * again, so the most recent `build` decides the route.
         */
        public AudioRouteManager build() {
            final AudioRouteManager audioRouteManager = AudioRouteManager.getInstance();
            audioRouteManager.switchAudioRoute(headsetPlug, isVideo, hasSetting);
            LogUtil.logDebug(AudioRouteManager.getTag(), "setAudioRoute succeed " + toString());
            return audioRouteManager;
        }

        @Override
        public String toString() {
            return "Builder{"
                    + "headsetPlug=" + headsetPlug
                    + ", hasSetting=" + hasSetting
                    + ", isVideo=" + isVideo
                    + '}';
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static AudioRouteManager getInstance() {
        if (instance == null) {
            synchronized (AudioRouteManager.class) {
                // The second null check inside the lock stops two threads that both saw null
                // outside it from each creating an instance.
                if (instance == null) {
                    instance = new AudioRouteManager();
                }
            }
        }
        return instance;
    }

}
