/*
 * Holds two settings for the UI kit: an image engine and a page theme style resource id. The
 * nested Builder's setters fill its fields, and build() copies them into a new config whose fields
 * are final.
 */
package com.bratetia.library.uikit;

import com.bratetia.library.uikit.base.DGImageEngine;
import com.bratetia.library.uikit.base.IDGImageEngine;

/**
 * 提供给Uikit的配置项.
 */
public class UikitConfig {
    public final IDGImageEngine mDGImageEngine;
    public final int pageThemeId;

    private UikitConfig(Builder builder){
        mDGImageEngine = builder.mDGImageEngine;
        pageThemeId = builder.pageThemeId;
    }

    public static class Builder {
        private IDGImageEngine mDGImageEngine;

        private int pageThemeId;

        /**
         * These defaults apply when a setter is never called: a new DGImageEngine and the
         * DGUIKitTheme style.
         */
        public Builder() {
            mDGImageEngine = new DGImageEngine();
            pageThemeId = R.style.DGUIKitTheme;
        }

        public UikitConfig build() {
            return new UikitConfig(this);
        }

        public void setDGImageEngine(IDGImageEngine dgImageEngine) {
            this.mDGImageEngine = dgImageEngine;
        }

        public void setPageThemeId(int pageThemeId) {
            this.pageThemeId = pageThemeId;
        }
    }
}
