/*
 * A process-wide holder of one UikitConfig, whose fields are read through getImageEngine and
 * getPageThemeId.
 */
package com.bratetia.library.uikit;

/**
 * The UI kit's settings: the image engine and the page theme, from a {@link UikitConfig}
 * (the default one until {@link #init} gives another).
 */
public final class DGUIKit {

    private static final DGUIKit INSTANCE = new DGUIKit();

    private UikitConfig config;

    private DGUIKit() {
    }

    public static DGUIKit getInstance() {
        return INSTANCE;
    }

    public synchronized void init(UikitConfig config) {
        this.config = config;
    }

    /**
     * Builds a default config on first read when init was never called or was given null. It
     * shares init's lock, so a config set on one thread is seen by readers on other threads.
     */
    private synchronized UikitConfig config() {
        if (config == null) {
            config = new UikitConfig.Builder().build();
        }
        return config;
    }

    public com.bratetia.library.uikit.base.IDGImageEngine getImageEngine() {
        return config().mDGImageEngine;
    }

    public int getPageThemeId() {
        return config().pageThemeId;
    }
}
