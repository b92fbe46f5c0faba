/*
 * Room row for app-wide cached string values; session stores the flag as an Int and a null id lets
 * Room generate the key on insert.
 */
package app.cache.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 缓存全局数据
 * @param key 键
 * @param value 值
 * @param session 是否是当前APP生命周期内使用
 */
@Entity
class GlobalDataEntity {
    @PrimaryKey(autoGenerate = true)
    var id:Int? = null
    @ColumnInfo
    var `key`: String?=null
    @ColumnInfo
    var value:String?=null
    /**
     * GlobalDataRepository writes 1 for true and 0 for false into this column.
     */
    @ColumnInfo
    var session:Int=0
    @ColumnInfo
    var updateTime:Long=0L

    override fun toString(): String {
        return "GlobalDataEntity(id=$id, key=$key, value=$value, session=$session, updateTime=$updateTime)"
    }

}
