/*
 * Declares the Room database over three cache entities and exposes one DAO per entity.
 * clearAllTables wipes the stored rows in a single transaction, then compacts the file.
 */
package com.bratetia.library.storage.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.cache.dao.GlobalDataDao;
import app.cache.dao.GlobalDataEntity;
import app.cache.dao.UserLocalDataDao;
import app.cache.dao.UserLocalDataEntity;
import app.cache.dao.UserSessionDataDao;
import app.cache.dao.UserSessionDataEntity;

/**
 * The app's Room database of cached values (global, per-user local and per-session). Room's
 * generated {@link StorageDataBase_Impl} creates the tables and the DAOs.
 */
@Database(entities = {GlobalDataEntity.class, UserLocalDataEntity.class, UserSessionDataEntity.class}, version = 1, exportSchema = false)
public abstract class StorageDataBase extends RoomDatabase {

    public abstract GlobalDataDao getGlobalDataDao();

    public abstract UserLocalDataDao getUserLocalDataDao();

    public abstract UserSessionDataDao getUserSessionDataDao();

    /** Empties the three cache tables, as Room's generated databases do. */
    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread, unless the database allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction, so either all three tables are emptied or
            // none is.
            beginTransaction();
            db.execSQL("DELETE FROM `bratetia_global_local_cache`");
            db.execSQL("DELETE FROM `bratetia_global_session_cache`");
            db.execSQL("DELETE FROM `bratetia_key_value_cache`");
            setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was not reached, ending the transaction rolls the
            // deletes back.
            endTransaction();
            // A full checkpoint writes the write-ahead log back into the main file before it is
            // compacted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds
            // an outer one.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /** The type converters each DAO needs, by DAO interface (none by default). */
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // An empty map means no DAO declares a required type converter.
        return Collections.emptyMap();
    }
}
