/*
 * Carries the analytics start-up settings as one immutable object. The Builder collects them, and
 * build copies each field into public finals, so later builder calls do not change a built config.
 * Only the context is required; unset reporters and JWT values stay null, and debug stays false.
 */
package lib.core.base.monitor.analytics;

import android.content.Context;

import tortero.cache.MapProcessor;
import tortero.cache.RecordUploader;

/**
 * What {@link app.core.base.analytics.event.AnalyticsManager#start} needs: the uploaders of event
 * logs and heartbeats and the JWT key/secret of the report server.
 */
public final class AnalyticsConfig {

    public final Context context;
    public final boolean debug;
    public final RecordUploader logReporter;
    public final MapProcessor heartbeatReporter;
    public final String jwtKey;
    public final String jwtSecret;

    /**
     * Private, so build is the only way to make one.
     */
    private AnalyticsConfig(Builder b) {
        this.context = b.context;
        this.debug = b.debug;
        this.logReporter = b.logReporter;
        this.heartbeatReporter = b.heartbeatReporter;
        this.jwtKey = b.jwtKey;
        this.jwtSecret = b.jwtSecret;
    }

    public static final class Builder {
        private final Context context;
        private boolean debug;
        private RecordUploader logReporter;
        private MapProcessor heartbeatReporter;
        private String jwtKey;
        private String jwtSecret;

        /**
         * The context is kept as passed, not turned into the application context.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setLogReporter(RecordUploader logReporter) {
            this.logReporter = logReporter;
            return this;
        }

        public Builder setHeartbeatReporter(MapProcessor heartbeatReporter) {
            this.heartbeatReporter = heartbeatReporter;
            return this;
        }

        public Builder setJwtKey(String jwtKey) {
            this.jwtKey = jwtKey;
            return this;
        }

        public Builder setJwtSecret(String jwtSecret) {
            this.jwtSecret = jwtSecret;
            return this;
        }

        /**
         * Each call makes a new config, so one builder can produce several differing ones.
         */
        public AnalyticsConfig build() {
            return new AnalyticsConfig(this);
        }
    }
}
