// The app's JSON object (json.JsonObject2) under the obfuscated name q.a.c_2. Members are the
// obfuscated names the callers use.
package q.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import json.JsonObject2;

public class c_2 extends JsonObject2 {

    public c_2() {
        super();
    }

    public c_2(String json) throws JSONException {
        super(json);
    }

    public c_2(Map<?, ?> map) {
        super(map);
    }

    /** has(key) */
    public boolean i(String key) {
        return has(key);
    }

    /** getString(key) */
    public String h(String key) throws JSONException {
        return getString(key);
    }

    /** optString(key) */
    public String z(String key) {
        return optString(key);
    }

    /** optInt(key) */
    public int t(String key) {
        return optInt(key);
    }

    /** put(key, int) */
    public c_2 D(String key, int value) throws JSONException {
        put(key, value);
        return this;
    }

    /** optLong(key) */
    public long x(String key) {
        return optLong(key);
    }

    /** put(key, long) */
    public c_2 E(String key, long value) throws JSONException {
        put(key, value);
        return this;
    }

    /** put(key, value) */
    public c_2 F(String key, Object value) throws JSONException {
        put(key, value);
        return this;
    }

    /** optBoolean(key) */
    public boolean p(String key) {
        return optBoolean(key);
    }

    /** optBoolean(key, fallback) */
    public boolean q(String key, boolean fallback) {
        return optBoolean(key, fallback);
    }

    /** optDouble(key, fallback) */
    public double s(String key, double fallback) {
        return optDouble(key, fallback);
    }

    /** optInt(key, fallback) */
    public int u(String key, int fallback) {
        return optInt(key, fallback);
    }

    /** optJSONArray(key), as a_2 */
    public a_2 v(String key) {
        Object o = opt(key);
        if (o instanceof a_2) return (a_2) o;
        if (!(o instanceof org.json.JSONArray)) return null;
        try {
            return new a_2(o.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /** optJSONObject(key), as c_2 */
    public c_2 w(String key) {
        Object o = opt(key);
        if (o instanceof c_2) return (c_2) o;
        if (!(o instanceof JSONObject)) return null;
        try {
            return new c_2(o.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /** put(key, double) */
    public c_2 C(String key, double value) throws JSONException {
        put(key, value);
        return this;
    }

    /** put(key, boolean) */
    public c_2 G(String key, boolean value) throws JSONException {
        put(key, value);
        return this;
    }
}
