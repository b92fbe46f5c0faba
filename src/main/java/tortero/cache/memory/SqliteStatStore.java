/*
 * Stores log records in one SQLite table, encrypting each record's bytes with Aes before insert
 * and decrypting them on load. The synchronized RecordStorage methods hand off to helpers:
 * saveRecord and saveBatch insert rows, loadRecords reads older rows at one priority, and
 * trimToLimit, remove and deleteByIds delete rows. The constructor opens the database, and every
 * helper uses it. Most failures are caught; helpers return -1, 0, null or an empty list and pass
 * an event code to onError.
 */
package tortero.cache.memory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.bratetia.library.stat.tortero.impl.DGStatEntity;

import tortero.cache.RecordStorage;
import crypto.Aes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SqliteStatStore implements RecordStorage {

    /**
     * Every query uses this table; openDatabase replaces it only when given a non-empty name.
     */
    public String tableName = "stat";

    /**
     * Set by openDatabase and null until then; count2 is the only method that checks it for null.
     */
    public SQLiteDatabase database;

    public SqliteStatStore(Context context) {
        // No table name is passed, so the default "stat" table is used.
        open(context, "bratetia_stat_persist.db");
    }

    @Override
    public synchronized int trimToLimit(int limit) {
        // Event code 3 reaches onError only when rows were actually removed.
        int del = deleteExcess(limit);
        if (del > 0) {
            onError(3);
        }
        return del;
    }

    @Override
    public synchronized void saveBatch(long dtimeStamp, int level, Collection<String> logs) {
        insertBatch(dtimeStamp, level, logs);
    }

    @Override
    public synchronized Map<Integer, String> loadRecords(long dtimeStamp, int level, int limit) {
        // A negative limit means no limit; -1 becomes 2147483647, which is also sent as the SQL
        // LIMIT text.
        if (limit < 0) {
            limit = Integer.MAX_VALUE;
        }
        // Rows come newest first by _id, so with limit 10 the ten most recent matching rows are
        // returned.
        List<DGStatEntity> rawEntities = queryBefore(dtimeStamp, level, limit);
        Map<Integer, String> ret = new HashMap<>();
        if (rawEntities != null && !rawEntities.isEmpty()) {
            ret = new HashMap<>(rawEntities.size());
            int size = rawEntities.size();
            for (int i = 0; i < size && i < limit; i++) {
                DGStatEntity e = rawEntities.get(i);
                // Null or empty data decrypts to an empty array, giving an empty string; a failed
                // decryption gives null and that row is skipped, so the map may hold fewer entries
                // than rows read.
                byte[] bytes = decrypt(e.data);
                if (bytes != null) {
                    // Keyed by row _id, the same ids deleteByIds accepts; the default charset
                    // matches the getBytes used on save.
                    ret.put(rawEntities.get(i)._id, new String(bytes));
                }
            }
        }
        return ret;
    }

    @Override
    public synchronized void saveRecord(long dtimeStamp, int level, String record) {
        insertEntry(dtimeStamp, level, record);
    }

    @Override
    public synchronized int deleteByIds(Collection<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        // Builds an SQL list for deleteByIdClause: ids [4, null, 7] give (4,7).
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        for (Integer i : ids) {
            if (i == null) continue;
            sb.append(i).append(',');
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(')');
        return deleteByIdClause(sb.toString());
    }

    @Override
    public synchronized int remove(long milliseconds) {
        // Deletes rows whose insert_time is strictly below the given value; event code 5 fires
        // only when some were removed.
        int del = deleteBefore(milliseconds);
        if (del > 0) {
            onError(5);
        }
        return del;
    }

    public final long insertEntry(long timestamp, int level, String log) {
        // log must not be null, since getBytes runs outside the try; an empty string is stored as
        // an empty blob.
        DGStatEntity dgStatEntity = new DGStatEntity(0, encrypt(log.getBytes()), level, timestamp);
        try {
            ContentValues values = new ContentValues();
            values.put("data", dgStatEntity.data);
            values.put("priority", dgStatEntity.priority);
            values.put("insert_time", dgStatEntity.insertTime);
            values.put("extend_one", dgStatEntity.extendOne);
            values.put("extend_two", dgStatEntity.extendTwo);
            // insert returns the new row id, or -1 when the row is not inserted without an
            // exception.
            long rid = database.insert(tableName, null, values);
            String message = "Stat# result id: " + rid;
            return rid;
        } catch (Exception e) {
            String message = "添加数据出错" + e.getMessage();
            onError(2);
        }
        return -1;
    }

    public final long insertBatch(long timestamp, int level, Collection<String> logs) {
        int rid = -1;
        try {
            // All rows share one transaction: endTransaction commits only if
            // setTransactionSuccessful was reached, so an exception on any row rolls back the
            // whole batch and the method returns -1.
            database.beginTransaction();
            for (String data : logs) {
                ContentValues values = new ContentValues();
                values.put("data", encrypt(data.getBytes()));
                values.put("priority", level);
                values.put("insert_time", timestamp);
                values.put("extend_one", "");
                values.put("extend_two", "");
                database.insert(tableName, null, values);
            }
            database.setTransactionSuccessful();
            // The result is the number of strings given, 5 for five logs.
            rid = logs.size();
            String message = "Stat# result size: " + rid;
        } catch (Exception e) {
            String message = "添加数据出错" + e.getMessage();
            onError(2);
        } finally {
            try {
                // A failure while ending the transaction is reported as event code 6.
                database.endTransaction();
            } catch (Throwable throwable) {
                String message = "添加数据出错" + throwable.getMessage();
                onError(6);
            }
        }
        return rid;
    }

    /**
     * Returns the lowest _id values in ascending order, limited to one priority unless priority is
     * negative; returns null, not an empty list, when nothing matches or the query fails.
     */
    public final List<Integer> queryIds(int priority, int limit) {
        List<Integer> dgStatEntities;
        Cursor cursor = null;
        dgStatEntities = null;
        try {
            String sql;
            if (priority >= 0) {
                sql = String.format(Locale.getDefault(), "select %s from %s where %s = %d order by %s asc limit %d", "_id", tableName, "priority", priority, "_id", limit);
            } else {
                sql = String.format(Locale.getDefault(), "select %s from %s order by %s asc limit %d", "_id", tableName, "_id", limit);
            }
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                dgStatEntities = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    dgStatEntities.add(cursor.getInt(0));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            String message = "收集数据出错" + e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dgStatEntities;
    }

    /**
     * idClause must already be a parenthesised list such as (1,2); it is appended to the where
     * text. Returns the number of rows deleted, or -1 with event code 4.
     */
    public final int deleteByIdClause(String idClause) {
        try {
            int res = database.delete(tableName, "_id in " + idClause, null);
            String.format("Stat# result:%d, ids:%s ", res, idClause);
            return res;
        } catch (Exception e) {
            String message = "删除数据出错" + e.getMessage();
            onError(4);
        }
        return -1;
    }

    /**
     * Null or empty input gives an empty array without calling Aes; a failed decryption gives
     * null.
     */
    public byte[] decrypt(byte[] encryptData) {
        return encryptData == null || encryptData.length == 0
                ? new byte[0] : Aes.aesDecrypt(encryptData, "YOUR_AES_KEY_16B");
    }

    public byte[] encrypt(byte[] data) {
        return data == null || data.length == 0
                ? new byte[0] : Aes.aesEncrypt(data, "YOUR_AES_KEY_16B");
    }

    /**
     * The timestamp is written into the where text itself; returns the rows deleted, or -1 with
     * event code 4.
     */
    public final int deleteBefore(long timestamp) {
        try {
            int res = database.delete(tableName, "insert_time" + "<" + timestamp, null);
            String.format("Stat# result:%d, ids:%d ", res, timestamp);
            return res;
        } catch (Exception e) {
            String message = "删除数据出错" + e.getMessage();
            onError(4);
        }
        return -1;
    }

    /**
     * Removes the oldest rows so that at most limit remain: with 120 rows and limit 100, diff is
     * 20, and the 20 lowest ids are deleted. A null result from queryIds makes deleteByIds return
     * 0.
     */
    public int deleteExcess(int limit) {
        int del = 0;
        int count = count2();
        int diff = count - limit;
        if (diff > 0) {
            del = deleteByIds(queryIds(-1, diff));
        }
        return del;
    }

    /**
     * Returns 0 when the database is not open or the query fails, the same value an empty table
     * gives.
     */
    public int count2() {
        int count;
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select count(*) from " + tableName, null);
                cursor.moveToFirst();
                count = cursor.getInt(0);
                return count;
            } catch (Exception e) {
                String message = "查询数据出错" + e.getMessage();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return 0;
    }

    public List<DGStatEntity> queryBefore(long timestamp, int priority, int limit) {
        // Timestamp and priority are bound as arguments; only rows inserted strictly before
        // timestamp with exactly that priority match.
        String whereClause = "insert_time" + "<" + "?" + " AND " + "priority" + "=" + "?";
        String[] whereArgs = new String[]{"" + timestamp, "" + priority};
        return queryEntities(whereClause, whereArgs, null, null, "_id" + " DESC", String.valueOf(limit));
    }

    public List<DGStatEntity> queryEntities(String selection, String[] selectionArgs, String groupBy,
                                            String having, String orderBy, String limit) {
        List<DGStatEntity> dgStatEntities = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, null, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by position, so this depends on the order in the create
                    // statement: _id, data, priority, insert_time, extend_one, extend_two.
                    DGStatEntity dgStatEntity = new DGStatEntity(cursor.getInt(0), cursor.getBlob(1), cursor.getInt(2), cursor.getLong(3), cursor.getInt(4), cursor.getString(5));
                    dgStatEntities.add(dgStatEntity);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            String message = "读取数据出错" + e.getMessage();
            // On failure, the rows read so far are returned and event code 1 is reported.
            onError(1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dgStatEntities;
    }

    // Hook for subclasses, called with an event code.
    public void onError(int code) {
    }

    public final void open(Context context, String name) {
        openDatabase(context, name, null);
    }

    public final void openDatabase(Context context, String name, String tabaleName) {
        // A null context or empty file name throws IllegalArgumentException before anything is
        // opened.
        if (context == null || TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("parameter error.");
        }
        if (!TextUtils.isEmpty(tabaleName)) {
            this.tableName = tabaleName;
        }
        // Version 1 with an empty onUpgrade: onCreate runs only when the database file is new, so
        // the table is created only at that time.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                String sql = String.format("CREATE TABLE IF NOT EXISTS %s (_id integer primary key AUTOINCREMENT,data blob,priority int,insert_time long,extend_one int,extend_two text)", tableName);
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                //no action
            }
        };
        // Creates or opens the file and runs onCreate if needed; an exception here propagates out
        // of the constructor.
        database = helper.getWritableDatabase();
    }
}
