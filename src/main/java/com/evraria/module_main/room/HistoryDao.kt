/*
 * Room data access for the HistoryUrl table: the query returns all rows with no set order, and an
 * insert replaces an existing row that has the same primary key.
 */
package com.evraria.module_main.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.evraria.module_main.entity.HistoryUrl

/**
 * 用于访问数据库（接口,Room 框架会负责实现它的细节）
 * 对@Query注解修饰的方法调用时，room会自动执行查询，并返回返回值
 *
 * 对@Insert @Delete @Update 等注解，只要传入一个或多个对象，room会
 * 自动插入、删除、更新数据库中的数据
 */
@Dao
interface HistoryDao {

    @Query("select * from HistoryUrl")
    fun getCollection(): List<HistoryUrl>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCollection(collection: HistoryUrl)


}
