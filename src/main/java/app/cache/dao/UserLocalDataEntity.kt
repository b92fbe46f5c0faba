package app.cache.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 缓存用户的本地数据, 当切换用户时能够分开处理
 *
 * @param key 键
 * @param value 值
 * @param host 属于站点
 * @param scope 属于作用域
 * @param uid 属于用户ID
 */
@Entity
class UserLocalDataEntity {
    @PrimaryKey(autoGenerate = true)
    var id:Int? = null
    @ColumnInfo
    var `key`: String?=null
    /**
     * No unique constraint covers key, host and scope, so duplicate rows can exist.
     */
    @ColumnInfo
    var host: String?=null
    @ColumnInfo
    var value:String?=null
    @ColumnInfo
    var scope:String?=null
    /**
     * Rows for one user are removed by host and uid together.
     */
    @ColumnInfo
    var uid:String?=null
    @ColumnInfo
    var updateTime:Long=0L

    override fun toString(): String {
        return "UserLocalDataEntity(id=$id, key=$key, host=$host, value=$value, scope=$scope, uid=$uid, updateTime=$updateTime)"
    }

}
