package app.core.base.analytics.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: a name and its fields, reported through {@link AnalyticsManager}.
 */
public final class AnalyticsEvent {

    public final String name;
    public final Map<String, Object> fields = new LinkedHashMap<>();

    private AnalyticsEvent(String name) {
        this.name = name;
    }

    public static AnalyticsEvent create(String name) {
        return new AnalyticsEvent(name);
    }

    public static AnalyticsEvent of(String name) {
        return new AnalyticsEvent(name);
    }

    public AnalyticsEvent put(String key, Object value) {
        if (key != null && value != null) {
            fields.put(key, value);
        }
        return this;
    }

    public void report() {
        AnalyticsManager.getInstance().report(this);
    }
}
