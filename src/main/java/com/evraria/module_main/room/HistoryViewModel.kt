/*
 * Reads and writes history entries through the DAO in coroutines started by the base view model.
 * Loaded rows are posted to collectionList for observers to watch, while an insert posts nothing
 * back.
 */
package com.evraria.module_main.room

import androidx.lifecycle.MutableLiveData

import com.evraria.lib_base.model.BaseViewModel
import com.evraria.module_main.entity.HistoryUrl

import kotlinx.coroutines.launch

/**
 * 管理历史记录数据库
 */
class HistoryViewModel (
    private val dao: HistoryDao,
) : BaseViewModel() {

    //MutableLiveData对象来包装数据,使得LiveData可变
    val collectionList = MutableLiveData<List<HistoryUrl>>()

    //从数据库中获取历史记录
    //JVM 名称避免与 collectionList 的 getter 冲突
    @JvmName("loadCollectionList")
    fun getCollectionList() = launch{
        collectionList.postValue(dao.getCollection())
    }

    //向数据库中插入历史记录
    fun insertCollection(collection: HistoryUrl) = launch {
        dao.insertCollection(collection)
    }

}
