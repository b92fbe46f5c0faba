/*
 * Checks that a stored global value is found only under the session flag it was saved with, using
 * an in-memory Room database and calling the repository's suspend functions through runBlocking.
 */
package app.cache.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import androidx.room.Room;

import com.bratetia.library.storage.room.StorageDataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalDataRepositoryTest {

    private StorageDataBase db;
    private GlobalDataRepository repository;

    @Before
    public void open() {
        // An in-memory database starts empty for each test, and main-thread queries are allowed
        // because runBlocking runs the work on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), StorageDataBase.class)
                .allowMainThreadQueries().build();
        repository = new GlobalDataRepository(db.getGlobalDataDao());
    }

    @After
    public void close() {
        // Closing releases the in-memory database, so no row reaches the next test.
        db.close();
    }

    @Test
    public void valueIsFoundOnlyUnderItsSessionFlag() throws InterruptedException {
        GlobalDataEntity entity = new GlobalDataEntity();
        entity.setKey("token");
        entity.setValue("abc");
        // Session 1 is the stored form that matches a lookup with the session flag set to true.
        entity.setSession(1);
        // runBlocking supplies the continuation that the suspend insert needs and waits for it to
        // finish.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> repository.insert(entity, cont));

        GlobalDataEntity session = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> repository.findByKeyAndSession("token", true, cont));
        GlobalDataEntity persistent = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> repository.findByKeyAndSession("token", false, cont));

        assertEquals("abc", session.getValue());
        // The same key looked up with the flag false finds no row, which is answered as null
        // rather than an error.
        assertNull(persistent);
    }
}
