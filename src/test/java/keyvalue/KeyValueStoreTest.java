/*
 * Checks the SharedPreferences fallback of KvStore when MMKV is unavailable. Typed values land in
 * the preferences file named after the store. A Parcelable is kept as text and read back. A store
 * built on a second PrefsStore with the same name behaves like one after a restart, and clearing
 * it removes keys written by the first.
 */
package keyvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import data.storage.KvStore;

/** Without MMKV's native library (no device) a named store falls back to SharedPreferences of that name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyValueStoreTest {

    @Test
    public void aStoreWithoutMmkvKeepsItsValuesInSharedPreferencesOfItsName() {
        Application app = RuntimeEnvironment.getApplication();
        // The store name becomes the SharedPreferences file name opened further down.
        KvStore.Store store = KvStore.Companion.getStore("kv_fallback");
        store.putInt("launches", 3);
        store.putStringSet("tabs", new HashSet<>(Arrays.asList("home", "mine")));
        store.putString("token", "t-1");
        // Written and then removed, so contains must report it gone.
        store.removeKeys("token");

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = app.getSharedPreferences("kv_fallback", 0);
        assertEquals(3, prefs.getInt("launches", 0));
        // Set equality ignores the order of the members.
        assertEquals(new HashSet<>(Arrays.asList("home", "mine")), prefs.getStringSet("tabs", null));
        assertFalse(store.contains("token"));

        // the fallback refuses Parcelables: the store keeps them as text and gives them back
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        store.putParcelable("bundle", bundle);
        assertTrue(prefs.contains("bundle"));
        // getParcelable takes the target class and a default of null; the text kept in preferences
        // is turned back into a Bundle.
        assertEquals("v", store.getParcelable("bundle", Bundle.class, null).getString("k"));
    }

    @Test
    public void clearAfterARestartRemovesValuesWrittenInTheEarlierSession() {
        Application app = RuntimeEnvironment.getApplication();
        // Two PrefsStore instances on the same name act like two app sessions sharing one file.
        PrefsStore before = new PrefsStore();
        before.init(app, "kv_restart");
        new KvStore.Store(before).putString("user", "u-1");

        PrefsStore after = new PrefsStore();
        after.init(app, "kv_restart");
        KvStore.Store store = new KvStore.Store(after);
        // clear on the later instance must reach "user", a key this instance never wrote itself.
        store.clear();

        assertNull(store.getStringOrNull("user"));
    }
}
