/*
 * Builds a list of fully qualified class names by joining a fixed package prefix, each default
 * module name and the ModuleAppGenerated suffix. The Builder has no methods that change the list,
 * so each build yields the full default set, in the order of DEFAULT_MODULES.
 */
package platform.core.library.module.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which router modules the start loads: the class names of their *ModuleAppGenerated classes
 * (all of the app's modules unless the builder is given others).
 */
public final class ModuleConfig {

    private static final String PACKAGE = "com.bratetia.library.router.impl.application.";

    /** Every module of the app, by its generated class's simple name. */
    public static final List<String> DEFAULT_MODULES = Collections.unmodifiableList(Arrays.asList(
            "Config", "Common", "Bridge", "Bridge_x5", "Auth", "Share", "Shortcut", "Speech", "Uikit",
            "Upgrade", "Chat", "Player", "Feedback", "Belrerix", "Gmca", "Location", "Map", "Pay",
            "Media", "Belrinor", "Dokit"));

    private final List<String> moduleClassNames;

    private ModuleConfig(List<String> moduleClassNames) {
        this.moduleClassNames = Collections.unmodifiableList(moduleClassNames);
    }

    public List<String> getModuleClassNames() {
        return moduleClassNames;
    }

    public static final class Builder {
        private final List<String> modules = new ArrayList<>();

        public Builder() {
            for (String name : DEFAULT_MODULES) {
                // For the name "Chat" this adds the PACKAGE prefix followed by
                // ChatModuleAppGenerated.
                modules.add(PACKAGE + name + "ModuleAppGenerated");
            }
        }

        public ModuleConfig build() {
            // build copies the list before the constructor wraps it as unmodifiable, so each
            // config owns its own list.
            return new ModuleConfig(new ArrayList<>(modules));
        }
    }
}
