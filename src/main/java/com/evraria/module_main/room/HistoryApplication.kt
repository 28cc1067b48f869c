/*
 * ViewModel factory that gives its HistoryDao to each HistoryViewModel it builds; a request for
 * any other ViewModel class throws an exception.
 */
package com.evraria.module_main.room

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HistoryApplication (private val dao: HistoryDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HistoryViewModel::class.java)) {
            return HistoryViewModel(dao) as T
        }

        throw IllegalAccessException("Unknown ViewModel class")
    }
}
