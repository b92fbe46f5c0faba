/*
 * Fluent builder over a LinkedHashMap, so keys keep insertion order; putting a key again replaces
 * its value but keeps its first position.
 */
package platform.core.base.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a bridge answer's data map, in the order the values are put.
 */
public final class MapBuilder {

    private final Map<String, Object> map = new LinkedHashMap<>();

    private MapBuilder() {
    }

    public static MapBuilder create() {
        return new MapBuilder();
    }

    public MapBuilder put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        // Returns the live map, not a copy, so later puts on this builder show up in it.
        return map;
    }
}
