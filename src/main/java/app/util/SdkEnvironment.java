/*
 * Holds the application context once init has run, and derives from it the native library folder
 * handed to the terminal SDK.
 */
package app.util;

import android.content.Context;

/**
 * What the terminal SDK needs from the app before it starts: the application context and the
 * folder of the app's native libraries.
 */
public final class SdkEnvironment {
    private static final SdkEnvironment INSTANCE = new SdkEnvironment();

    private Context context;

    private SdkEnvironment() {
    }

    public static SdkEnvironment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, not the one passed in, so an activity given here is not
        // held; a null context throws NullPointerException.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The app's native library folder, null before init.
     */
    public String getLibraryPath() {
        return context == null ? null : context.getApplicationInfo().nativeLibraryDir;
    }
}
