/*
 * Keeps cookies in a map from host to list and mirrors each host as one SharedPreferences key
 * whose value is a JSON array. Every change ends in save(host), which rewrites that key or deletes
 * it. born records when each cookie object was stored, so encode can write savedAt and decode can
 * cut maxAge down to the time left. Public methods lock the instance, and the constructor loads
 * all keys once.
 */
package shared.common.core.network.http.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A java.net CookieStore kept in SharedPreferences, keyed by host, so cookies outlive the process.
 * Expired cookies are dropped when read.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS = "dg_cookie_store";

    private final SharedPreferences prefs;
    private final Map<String, List<HttpCookie>> cookies = new HashMap<>();
    /**
     * Keyed by identity because HttpCookie.equals matches on name, domain and path, so two
     * distinct cookies that count as equal would otherwise share one timestamp.
     */
    private final Map<HttpCookie, Long> born = new IdentityHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            List<HttpCookie> decoded = decode(String.valueOf(entry.getValue()));
            for (HttpCookie c : decoded) {
                // Loaded cookies start their clock now because decode has already shortened maxAge
                // to the time that was left.
                born.put(c, now);
            }
            cookies.put(entry.getKey(), decoded);
        }
    }

    private static String hostOf(URI uri) {
        return uri == null || uri.getHost() == null ? "" : uri.getHost().toLowerCase();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // The Domain attribute beats the request host and is lowercased without its leading dot,
        // so ".Y.Z" and "y.z" share one key.
        String host = cookie.getDomain() != null ? stripDot(cookie.getDomain()) : hostOf(uri);
        List<HttpCookie> list = cookies.get(host);
        if (list == null) {
            list = new ArrayList<>();
            cookies.put(host, list);
        }
        for (Iterator<HttpCookie> it = list.iterator(); it.hasNext(); ) {
            HttpCookie old = it.next();
            // A cookie with the same name, compared case-sensitively, and the same path, with two
            // nulls counting as equal, is replaced. Re-adding the very same object keeps its first
            // timestamp.
            if (old.getName().equals(cookie.getName()) && equalsOrNull(old.getPath(), cookie.getPath())) {
                it.remove();
                if (old != cookie) {
                    born.remove(old);
                }
            }
        }
        // An already expired cookie, such as one with max-age 0, is not stored, so all it does is
        // delete its earlier match.
        if (!cookie.hasExpired()) {
            list.add(cookie);
            if (!born.containsKey(cookie)) {
                born.put(cookie, System.currentTimeMillis());
            }
        }
        save(host);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        String host = hostOf(uri);
        List<HttpCookie> result = new ArrayList<>();
        for (Map.Entry<String, List<HttpCookie>> entry : cookies.entrySet()) {
            String domain = entry.getKey();
            // Suffix match on a dot boundary: host "a.y.z" gets cookies kept under "y.z" and
            // "a.y.z" but not under "xy.z". A null uri matches only the empty key.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                for (HttpCookie cookie : entry.getValue()) {
                    if (!cookie.hasExpired()) {
                        result.add(cookie);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        for (List<HttpCookie> list : cookies.values()) {
            for (HttpCookie cookie : list) {
                if (!cookie.hasExpired()) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (String host : cookies.keySet()) {
            // Every host comes back with the http scheme, whatever scheme set its cookies.
            result.add(URI.create("http://" + host));
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = false;
        for (Map.Entry<String, List<HttpCookie>> entry : cookies.entrySet()) {
            // Matched by HttpCookie.equals across all hosts, ignoring uri; each host that lost a
            // cookie is saved.
            if (entry.getValue().remove(cookie)) {
                removed = true;
                save(entry.getKey());
            }
        }
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !cookies.isEmpty();
        cookies.clear();
        born.clear();
        prefs.edit().clear().apply();
        return had;
    }

    private void save(String host) {
        List<HttpCookie> list = cookies.get(host);
        // An emptied host leaves both the map and the preferences, so no empty array is kept.
        if (list == null || list.isEmpty()) {
            cookies.remove(host);
            prefs.edit().remove(host).apply();
        } else {
            prefs.edit().putString(host, encode(list)).apply();
        }
    }

    private static String stripDot(String domain) {
        String d = domain.toLowerCase();
        return d.startsWith(".") ? d.substring(1) : d;
    }

    private static boolean equalsOrNull(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private String encode(List<HttpCookie> list) {
        JSONArray array = new JSONArray();
        try {
            for (HttpCookie cookie : list) {
                JSONObject o = new JSONObject();
                o.put("name", cookie.getName());
                o.put("value", cookie.getValue());
                o.put("domain", cookie.getDomain());
                o.put("path", cookie.getPath());
                o.put("maxAge", cookie.getMaxAge());
                o.put("secure", cookie.getSecure());
                o.put("httpOnly", cookie.isHttpOnly());
                Long at = born.get(cookie);
                // A cookie with no born entry is stamped with the current time.
                o.put("savedAt", at != null ? at : System.currentTimeMillis());
                array.put(o);
            }
        } catch (JSONException ignored) {
            // values are plain strings and numbers
        }
        return array.toString();
    }

    private static List<HttpCookie> decode(String text) {
        List<HttpCookie> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            // A JSONException ends the loop, so the cookies decoded before the bad element are
            // still returned.
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                HttpCookie cookie = new HttpCookie(o.getString("name"), o.optString("value"));
                if (!o.isNull("domain")) cookie.setDomain(o.getString("domain"));
                if (!o.isNull("path")) cookie.setPath(o.getString("path"));
                // Age left is counted in seconds: maxAge 3600 saved 1,000,000 ms ago leaves 3600 -
                // 1000 = 2600. At 0 or below the cookie is skipped, and a negative or absent
                // maxAge keeps the cookie without setting any max age.
                long maxAge = o.optLong("maxAge", -1);
                if (maxAge >= 0) {
                    long left = maxAge - (System.currentTimeMillis() - o.optLong("savedAt")) / 1000;
                    if (left <= 0) {
                        continue;
                    }
                    cookie.setMaxAge(left);
                }
                cookie.setSecure(o.optBoolean("secure"));
                cookie.setHttpOnly(o.optBoolean("httpOnly"));
                list.add(cookie);
            }
        } catch (JSONException ignored) {
            // a damaged entry reads as no cookies
        }
        return list;
    }
}
