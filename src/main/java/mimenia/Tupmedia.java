/*
 * Process-wide singleton that keeps the last context passed to SetAndroidObjectsForVideo; the
 * instance is created eagerly when the class loads.
 */
package mimenia;

import android.content.Context;

/**
 * Media engine entry: holds the Android context the video layer works with.
 */
public class Tupmedia {
    private static final Tupmedia INSTANCE = new Tupmedia();

    private Context context;

    private Tupmedia() {
    }

    public static Tupmedia getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the application context to the video layer. Returns 0.
     */
    public int SetAndroidObjectsForVideo(Context context) {
        // Each call replaces the stored context, and nothing here reads it back.
        this.context = context;
        return 0;
    }
}
