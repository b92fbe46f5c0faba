/*
 * Implements a Room database with three cache tables at schema version 1. createOpenHelper builds
 * the SQLite open helper, whose delegate creates, drops, opens and validates those tables.
 * createInvalidationTracker names the same three tables so observers learn of writes to them. The
 * CREATE statements and the column maps in onValidateSchema must describe the same columns, or
 * validation fails when the database opens. Each DAO getter builds its implementation on first use
 * and returns that same instance afterwards.
 */
package com.bratetia.library.storage.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cache.dao.GlobalDataDao;
import app.cache.dao.GlobalLocalCacheDaoImpl;
import app.cache.dao.KeyValueCacheDaoImpl;
import app.cache.dao.UserLocalDataDao;
import app.cache.dao.UserSessionDataDao;
import app.core.lib.storage.dao.UserSessionDataDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StorageDataBase_Impl extends StorageDataBase {
    /**
     * Volatile so the unlocked null check in each getter sees a fully built DAO published by
     * another thread.
     */
    public volatile GlobalDataDao keyValueDao;
    public volatile UserLocalDataDao localDao;
    public volatile UserSessionDataDao sessionDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views, so only the three named tables are watched.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bratetia_global_local_cache", "bratetia_global_session_cache", "bratetia_key_value_cache");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1; opening a file stored at another version makes Room
        // look for a migration, or fall back to dropAllTables then createAllTables where
        // destructive fallback is allowed.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Types and NOT NULL flags here must agree with the TableInfo columns in
                // onValidateSchema; update_time is the only NOT NULL column in both scoped tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `bratetia_global_local_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `host` TEXT, `value` TEXT, `scope` TEXT, `uid` TEXT, `update_time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `bratetia_global_session_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `host` TEXT, `value` TEXT, `scope` TEXT, `update_time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `bratetia_key_value_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `value` TEXT, `is_session` INTEGER NOT NULL, `update_time` INTEGER NOT NULL)");
                // room_master_table keeps the identity hash written below, which must equal the
                // first hash passed to RoomOpenHelper, since the two are compared when the
                // database opens.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4e6124988c62d7bcbcdf16dc31f2c2a2')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `bratetia_global_local_cache`");
                _db.execSQL("DROP TABLE IF EXISTS `bratetia_global_session_cache`");
                _db.execSQL("DROP TABLE IF EXISTS `bratetia_key_value_cache`");
                // Registered callbacks hear of the destructive drop only after all three tables
                // are gone.
                if (StorageDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = StorageDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        RoomDatabase.Callback _callback = StorageDataBase_Impl.this.mCallbacks.get(_i);
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (StorageDataBase_Impl.this.mCallbacks != null) {
                    // Runs only right after createAllTables on a freshly created file, not on
                    // later opens.
                    for (int _i = 0, _size = StorageDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        RoomDatabase.Callback _callback = StorageDataBase_Impl.this.mCallbacks.get(_i);
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle and invalidation tracker are set up before the callbacks run, so
                // callbacks see an initialized database.
                StorageDataBase_Impl.this.mDatabase = _db;
                StorageDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (StorageDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = StorageDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        RoomDatabase.Callback _callback = StorageDataBase_Impl.this.mCallbacks.get(_i);
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsGlobalLocalCache = new HashMap<>(7);
                // Arguments are name, SQL type, not-null flag, primary-key position (1 for id, 0
                // for other columns), default value and origin.
                _columnsGlobalLocalCache.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalLocalCache.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalLocalCache.put("host", new TableInfo.Column("host", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalLocalCache.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalLocalCache.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalLocalCache.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalLocalCache.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGlobalLocalCache = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesGlobalLocalCache = new HashSet<>(0);
                final TableInfo _infoGlobalLocalCache = new TableInfo("bratetia_global_local_cache", _columnsGlobalLocalCache, _foreignKeysGlobalLocalCache, _indicesGlobalLocalCache);
                // TableInfo.read takes the live columns, keys and indices from the open file, so
                // equals compares actual storage with the expected layout.
                final TableInfo _existingGlobalLocalCache = TableInfo.read(_db, "bratetia_global_local_cache");
                // On the first mismatching table the method returns a failure naming the table,
                // its entity class and both layouts; later tables are not checked.
                if (!_infoGlobalLocalCache.equals(_existingGlobalLocalCache)) {
                    return new RoomOpenHelper.ValidationResult(false, "bratetia_global_local_cache(com.bratetia.library.storage.room.UserLocalDataEntity).\n"
                            + " Expected:\n" + _infoGlobalLocalCache + "\n"
                            + " Found:\n" + _existingGlobalLocalCache);
                }
                // The session table is the local table without uid, hence six columns.
                final HashMap<String, TableInfo.Column> _columnsGlobalSessionCache = new HashMap<>(6);
                _columnsGlobalSessionCache.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalSessionCache.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalSessionCache.put("host", new TableInfo.Column("host", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalSessionCache.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalSessionCache.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGlobalSessionCache.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGlobalSessionCache = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesGlobalSessionCache = new HashSet<>(0);
                final TableInfo _infoGlobalSessionCache = new TableInfo("bratetia_global_session_cache", _columnsGlobalSessionCache, _foreignKeysGlobalSessionCache, _indicesGlobalSessionCache);
                final TableInfo _existingGlobalSessionCache = TableInfo.read(_db, "bratetia_global_session_cache");
                if (!_infoGlobalSessionCache.equals(_existingGlobalSessionCache)) {
                    return new RoomOpenHelper.ValidationResult(false, "bratetia_global_session_cache(com.bratetia.library.storage.room.UserSessionDataEntity).\n"
                            + " Expected:\n" + _infoGlobalSessionCache + "\n"
                            + " Found:\n" + _existingGlobalSessionCache);
                }
                // The key-value table has no host or scope and adds the not-null is_session flag.
                final HashMap<String, TableInfo.Column> _columnsKeyValueCache = new HashMap<>(5);
                _columnsKeyValueCache.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKeyValueCache.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKeyValueCache.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKeyValueCache.put("is_session", new TableInfo.Column("is_session", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKeyValueCache.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysKeyValueCache = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesKeyValueCache = new HashSet<>(0);
                final TableInfo _infoKeyValueCache = new TableInfo("bratetia_key_value_cache", _columnsKeyValueCache, _foreignKeysKeyValueCache, _indicesKeyValueCache);
                final TableInfo _existingKeyValueCache = TableInfo.read(_db, "bratetia_key_value_cache");
                if (!_infoKeyValueCache.equals(_existingKeyValueCache)) {
                    return new RoomOpenHelper.ValidationResult(false, "bratetia_key_value_cache(com.bratetia.library.storage.room.GlobalDataEntity).\n"
                            + " Expected:\n" + _infoKeyValueCache + "\n"
                            + " Found:\n" + _existingKeyValueCache);
                }
                // Reached only when all three tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "4e6124988c62d7bcbcdf16dc31f2c2a2", "b08ab57893728693540b6ef8117e4da3");
        // The helper gets the file name and the delegate-backed callback; the factory from the
        // configuration picks the SQLite implementation.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // Only the helper is made here; the file itself opens when a readable or writable database
        // is first requested.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Each DAO interface is paired with the converters its implementation reports; note
        // GlobalDataDao is served by KeyValueCacheDaoImpl and UserLocalDataDao by
        // GlobalLocalCacheDaoImpl.
        _typeConvertersMap.put(GlobalDataDao.class, KeyValueCacheDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(UserLocalDataDao.class, GlobalLocalCacheDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(UserSessionDataDao.class, UserSessionDataDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public GlobalDataDao getGlobalDataDao() {
        // Double-checked locking: the fast path skips the lock, and the second check inside
        // synchronized stops two threads from each building a DAO.
        if (keyValueDao != null) {
            return keyValueDao;
        } else {
            synchronized (this) {
                if (keyValueDao == null) {
                    keyValueDao = new KeyValueCacheDaoImpl(this);
                }
                return keyValueDao;
            }
        }
    }

    @Override
    public UserLocalDataDao getUserLocalDataDao() {
        if (localDao != null) {
            return localDao;
        } else {
            // Same pattern as getGlobalDataDao, on the same monitor, so at most one getter builds
            // at a time.
            synchronized (this) {
                if (localDao == null) {
                    localDao = new GlobalLocalCacheDaoImpl(this);
                }
                return localDao;
            }
        }
    }

    @Override
    public UserSessionDataDao getUserSessionDataDao() {
        if (sessionDao != null) {
            return sessionDao;
        } else {
            // Same lazy, single-instance pattern as the other two getters.
            synchronized (this) {
                if (sessionDao == null) {
                    sessionDao = new UserSessionDataDaoImpl(this);
                }
                return sessionDao;
            }
        }
    }
}
