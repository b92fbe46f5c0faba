package app.cache.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 缓存会话生命周期内用户数据
 *
 * @param key 键
 * @param value 值
 * @param host 属于站点
 * @param scope 属于作用域
 */
@Entity
class UserSessionDataEntity {
    @PrimaryKey(autoGenerate = true)
    var id:Int? = null
    @ColumnInfo
    var `key`: String?=null
    @ColumnInfo
    var host: String?=null
    @ColumnInfo
    var value:String?=null
    @ColumnInfo
    var scope:String?=null

    @ColumnInfo
    var updateTime:Long=0L

    override fun toString(): String {
        return "UserSessionDataEntity(id=$id, key=$key, host=$host, value=$value, scope=$scope, updateTime=$updateTime)"
    }


}
