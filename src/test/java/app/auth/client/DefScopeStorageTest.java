/*
 * Checks DefScopeStorage against an in-memory Room database built anew for each test. The tests
 * cover global values kept apart by the session flag, values replaced when set again, page session
 * values read back, and DAO suspend calls made from Java through runBlocking. The read helpers
 * build a fresh storage over the same database on each try, so a value must come from the tables
 * rather than from one storage object. They poll every 20 ms for up to 50 tries, so a test passes
 * once the write lands and fails only after about one second.
 */
package app.auth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import androidx.room.Room;

import app.cache.dao.GlobalDataEntity;
import app.cache.dao.GlobalDataRepository;
import app.cache.dao.UserLocalDataRepository;
import app.cache.dao.UserSessionDataEntity;
import app.cache.dao.UserSessionDataRepository;
import com.bratetia.library.storage.room.StorageDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefScopeStorageTest {

    /**
     * One repository per DAO, passed in the order DefScopeStorage's constructor takes them.
     */
    private static DefScopeStorage storage(StorageDataBase db) {
        return new DefScopeStorage(new GlobalDataRepository(db.getGlobalDataDao()),
                new UserLocalDataRepository(db.getUserLocalDataDao()), new UserSessionDataRepository(db.getUserSessionDataDao()));
    }

    /** What a new storage over db (an empty cache) reads, asked until it is expected; writes run in the background. */
    private static String read(StorageDataBase db, boolean session, String expected) throws Exception {
        String value = null;
        // Reads before sleeping, so a value already stored returns with no wait. After 50 misses,
        // the last value read is returned for the caller's assertion to report.
        for (int i = 0; i < 50; i++) {
            // Both branches ask for the same key k; only the session flag chooses which of the two
            // global scopes is read.
            GlobalDataEntity found = session ? storage(db).getGlobalSessionData("k") : storage(db).getGlobalLocalData("k");
            value = found == null ? null : found.getValue();
            if (java.util.Objects.equals(value, expected)) {
                break;
            }
            Thread.sleep(20);
        }
        return value;
    }

    /** The page session value "k" of a.com as a new storage over db reads it, asked until it is expected. */
    private static String readSession(StorageDataBase db, String expected) throws Exception {
        String value = null;
        // Unlike read, this sleeps before each try. Because value starts null, a null expected
        // value skips the loop and returns null without reading.
        for (int i = 0; i < 50 && !java.util.Objects.equals(value, expected); i++) {
            Thread.sleep(20);
            UserSessionDataEntity found = storage(db).getUserSessionData("k", "a.com", null);
            value = found == null ? null : found.getValue();
        }
        return value;
    }

    @Test
    public void clearingGlobalSessionDataKeepsGlobalLocalData() throws Exception {
        // An in-memory database keeps nothing between tests; close at the end frees it.
        StorageDataBase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), StorageDataBase.class).build();
        DefScopeStorage storage = storage(db);
        storage.setGlobalLocalData("k", "local");
        // The same key k is used in both scopes, so the checks after clearing show the two values
        // are stored apart.
        storage.setGlobalSessionData("k", "session");
        assertEquals("local", read(db, false, "local"));
        assertEquals("session", read(db, true, "session"));

        storage.clearGlobalSessionData();

        // Polling until null confirms the session value is gone; the local value under the same
        // key must survive.
        assertNull(read(db, true, null));
        assertEquals("local", read(db, false, "local"));
        // A last read through the original storage object, not a fresh one, must also still see
        // the local value.
        assertEquals("local", storage.getGlobalLocalData("k").getValue());
        db.close();
    }

    @Test
    public void aGlobalLocalValueSetAgainIsStoredAgain() throws Exception {
        StorageDataBase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), StorageDataBase.class).build();
        storage(db).setGlobalLocalData("k", "v1");
        assertEquals("v1", read(db, false, "v1"));

        // Each call builds a new storage, so replacing v1 cannot depend on state kept by the first
        // storage object.
        storage(db).setGlobalLocalData("k", "v2");

        assertEquals("v2", read(db, false, "v2"));
        db.close();
    }

    @Test
    public void suspendDaoCallsFromTheMainThreadDoNotThrow() throws Exception {
        StorageDataBase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), StorageDataBase.class).build();
        // The repositories are used directly, without DefScopeStorage, to reach the DAO suspend
        // functions.
        UserSessionDataRepository sessions = new UserSessionDataRepository(db.getUserSessionDataDao());
        UserSessionDataEntity entity = new UserSessionDataEntity();
        entity.setHost("a.com");
        entity.setKey("k");
        entity.setValue("v");

        // Java calls runBlocking with a lambda taking the scope and the continuation. The test
        // runs on Robolectric's main thread, so passing shows the DAOs move their database work
        // onto Room's executors.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> sessions.insert(entity, cont));

        UserSessionDataEntity found = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> sessions.findByHostAndKey("a.com", "k", cont));
        assertEquals("v", found.getValue());
        // Nothing was written to the global or user-local tables, so both lookups must return
        // null.
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new GlobalDataRepository(db.getGlobalDataDao()).findByKeyAndSession("k", true, cont)));
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new UserLocalDataRepository(db.getUserLocalDataDao()).findByKeyHostScope("k", "a.com", "u", cont)));
        db.close();
    }

    @Test
    public void aPageSessionValueIsReadBackFromTheDatabaseAndReplacedWhenSetAgain() throws Exception {
        StorageDataBase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), StorageDataBase.class).build();
        // readSession confirms v1 before the second write, so the later check cannot pass on the
        // first value.
        storage(db).setUserSessionData("k", "v1", "a.com", null);
        assertEquals("v1", readSession(db, "v1"));

        // Setting the same key and host again must leave v2, not v1, as the value read back.
        storage(db).setUserSessionData("k", "v2", "a.com", null);

        assertEquals("v2", readSession(db, "v2"));
        db.close();
    }
}
