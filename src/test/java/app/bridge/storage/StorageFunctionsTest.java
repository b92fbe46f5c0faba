/*
 * Exercises the page bridge's storage actions and the user-local store beneath them. Bridge tests
 * send JSON parameters through BridgeTestPage.call and judge each answer by its "res" field, "1"
 * for success and "0" for refusal. Global setters finish their writes later, so reads go through
 * getUntilFound, which polls. The Room test builds a new DefScopeStorage over one in-memory
 * database for every write and read, so a value is only found if it reached the database, and
 * readAfterRestart polls until the expected value appears.
 */
package app.bridge.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.room.Room;

import app.auth.client.DefScopeStorage;
import app.cache.dao.GlobalDataRepository;
import app.cache.dao.UserLocalDataEntity;
import app.cache.dao.UserLocalDataRepository;
import app.cache.dao.UserSessionDataRepository;
import com.bratetia.library.storage.room.StorageDataBase;

import com.tencent.smtt.bridge.core.invoke.BridgeTestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Objects;

/**
 * The storage functions of MediaFunctionProvider, called through the page's bridge; the values
 * go to KvStore.globalData() (DefScopeStorage over the Room cache database).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageFunctionsTest {

    /** The global setters write in the background, so the getter is asked until the value is there. */
    private static String getUntilFound(BridgeTestPage page, String action, String param) throws Exception {
        String answer = null;
        // Up to 50 tries, 20 ms apart, gives about one second in all; if no try succeeds, the last
        // answer is still returned so the caller's assertion message shows it.
        for (int i = 0; i < 50; i++) {
            answer = page.call(action, param);
            // The raw substring check relies on the answer writing res as a quoted string.
            if (answer.contains("\"res\":\"1\"")) {
                break;
            }
            Thread.sleep(20);
        }
        return answer;
    }

    /**
     * Each call wraps the same database's three DAOs in new repositories, so one storage keeps
     * nothing for the next except what Room holds.
     */
    private static DefScopeStorage storage(StorageDataBase db) {
        return new DefScopeStorage(new GlobalDataRepository(db.getGlobalDataDao()),
                new UserLocalDataRepository(db.getUserLocalDataDao()), new UserSessionDataRepository(db.getUserSessionDataDao()));
    }

    /** What a new storage over db (an empty cache, as after a restart) reads for "k", asked until it is expected. */
    private static String readAfterRestart(StorageDataBase db, String expected) throws Exception {
        String value = null;
        for (int i = 0; i < 50; i++) {
            // Key "k", host "a.com" and two nulls identify the entry, the same arguments every
            // write in the test uses.
            UserLocalDataEntity found = storage(db).getUserLocalData("k", "a.com", null, null);
            // A missing entry becomes null, which lets the removal step wait for null.
            value = found == null ? null : found.getValue();
            // Objects.equals also covers the null expected after removal.
            if (Objects.equals(value, expected)) {
                break;
            }
            Thread.sleep(20);
        }
        return value;
    }

    @Test
    public void userLocalValueIsReadBackAfterRestartUpdatedAndRemovedWithoutHost() throws Exception {
        // The in-memory database lasts only for this test and is closed at the end.
        StorageDataBase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), StorageDataBase.class).build();
        storage(db).setUserLocalData("k", "v1", "a.com", null, null);
        assertEquals("v1", readAfterRestart(db, "v1"));
        // Writing the same key and host again must leave v2 as the value read back, so the second
        // write replaces the first.
        storage(db).setUserLocalData("k", "v2", "a.com", null, null);
        assertEquals("v2", readAfterRestart(db, "v2"));
        // Removal is called with no host, yet the read under "a.com" must come back null.
        storage(db).removeUserLocalData(null, null);
        assertNull(readAfterRestart(db, null));
        db.close();
    }

    @Test
    public void publicLocalValueIsReadBack() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        // The setter's own answer must already report success even though its write completes in
        // the background.
        assertTrue(page.call("setLocalGlobalData", "{\"key\":\"k\",\"data\":\"v1\",\"public\":true}").contains("\"res\":\"1\""));
        String answer = getUntilFound(page, "getLocalGlobalData", "{\"key\":\"k\",\"public\":true}");
        assertTrue(answer, answer.contains("\"res\":\"1\"") && answer.contains("v1"));
    }

    @Test
    public void publicSessionValueIsReadBack() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        assertTrue(page.call("setSessionGlobalData", "{\"key\":\"s\",\"data\":\"v2\",\"public\":true}").contains("\"res\":\"1\""));
        String answer = getUntilFound(page, "getSessionGlobalData", "{\"key\":\"s\",\"public\":true}");
        assertTrue(answer, answer.contains("\"res\":\"1\"") && answer.contains("v2"));
    }

    @Test
    public void missingKeyAndMissingValueAreRefused() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        // A setter without a key is refused with res 0 and the key-required message.
        String noKey = page.call("setLocalGlobalData", "{\"data\":\"v\",\"public\":true}");
        assertTrue(noKey, noKey.contains("\"res\":\"0\"") && noKey.contains("key 不可为空"));
        // A get for a key never set answers res 0 rather than an empty success.
        String absent = page.call("getSessionGlobalData", "{\"key\":\"none\",\"public\":true}");
        assertTrue(absent, absent.contains("\"res\":\"0\""));
    }

    @Test
    public void clearCacheAnswersAfterClearing() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        // clearCache takes an empty parameter object and answers success.
        String answer = page.call("clearCache", "{}");
        assertTrue(answer, answer.contains("\"res\":\"1\""));
    }

    @Test
    public void appGroupDataIsReadBackAsJsonAndNeedsAKey() throws Exception {
        BridgeTestPage page = BridgeTestPage.open();
        // The data value is itself a JSON string, escaped once for the Java literal and once
        // inside the outer JSON.
        assertTrue(page.call("setAppGroupData", "{\"key\":\"g\",\"data\":\"{\\\"a\\\":1}\"}").contains("\"res\":\"1\""));
        String answer = page.call("getAppGroupData", "{\"key\":\"g\"}");
        // The stored string comes back parsed into an object under its key, so "g" maps to
        // {"a":1}, not to a quoted string.
        assertTrue(answer, answer.contains("\"g\":{\"a\":1}"));
        // With no key the getter refuses in the same way as the local setter.
        String noKey = page.call("getAppGroupData", "{}");
        assertTrue(noKey, noKey.contains("\"res\":\"0\"") && noKey.contains("key 不可为空"));
    }
}
