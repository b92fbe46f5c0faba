/*
 * Empty options object; its constructor is private, so only Builder.build can create one.
 */
package platform.core.app.hub;

/**
 * Options of {@link ServiceHub#init}; the app uses the defaults.
 */
public final class HubOptions {

    private HubOptions() {
    }

    public static final class Builder {
        public HubOptions build() {
            return new HubOptions();
        }
    }
}
