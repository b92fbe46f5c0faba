/*
 * Keeps one process-wide registry, built when the class loads, mapping integer indexes to
 * TupCallNotify callbacks; put adds or replaces an entry, lookups of an unregistered index return
 * null, and getCallBackMap hands out the live map itself.
 */
package mimenia;

import common.TupCallNotify;

import java.util.HashMap;
import java.util.Map;

public class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();
    private final Map<Integer, TupCallNotify> MANAGERS;

    private Dispatcher() {
        MANAGERS = new HashMap<Integer, TupCallNotify>();
    }

    public static Dispatcher instance() {
        return INSTANCE;
    }

    public TupCallNotify getCallBackByIndex(int index) {
        return MANAGERS.get(index);
    }

    public Map getCallBackMap() {
        return MANAGERS;
    }

    public void put(int index, TupCallNotify callBack) {
        MANAGERS.put(index, callBack);
    }
}
