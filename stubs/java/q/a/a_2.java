// Thin adapter for the obfuscated org.json-style JSONArray the code names q.a.a_2: hands on to
// org.json.JSONArray. Members are the obfuscated names the callers use.
package q.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a_2 extends JSONArray {

    public a_2() {
        super();
    }

    public a_2(String json) throws JSONException {
        super(json);
    }

    /** length() */
    public int i() {
        return length();
    }

    /** optString(index) */
    public String q(int index) {
        return optString(index);
    }

    /** optJSONObject(index), as c_2 */
    public c_2 p(int index) {
        JSONObject o = optJSONObject(index);
        if (o == null || o instanceof c_2) return (c_2) o;
        try {
            return new c_2(o.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /** put(value) */
    public a_2 v(Object value) {
        put(value);
        return this;
    }
}
