/*
 * Room database that holds only the HistoryUrl table at schema version 1. The whole process shares
 * one instance: getDataBase builds it from the application context on first use, and collectionDao
 * returns the DAO that the history view model uses.
 */
package com.evraria.module_main.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.evraria.lib_base.BaseApplication
import com.evraria.module_main.entity.HistoryUrl

/**
 * 创建并返回数据库
 *
 * 抽象类，继承自RoomDatabase
 */
@Database(entities = [HistoryUrl::class],version = 1)
abstract class HistoryDataBase : RoomDatabase() {

    abstract fun collectionDao(): HistoryDao

    companion object{
        @Volatile
        private var INSTANCE : HistoryDataBase? = null

        private const val RoomDataName = "history.db"

        /**
         * The volatile read skips the lock once the database exists. The second check inside
         * synchronized stops two threads from each building a database.
         */
        fun getDataBase() : HistoryDataBase {
            //INSTANCE 不为空时直接返回，为空时创建数据库
            return INSTANCE ?: synchronized(this){//通过对象实现同步
                //通过Room工具对象连接数据库
                val built = INSTANCE ?: Room.databaseBuilder(
                    BaseApplication.getApplication(),
                    HistoryDataBase::class.java,
                    RoomDataName,
                ).build()
                INSTANCE = built
                built
            }
        }
    }
}
