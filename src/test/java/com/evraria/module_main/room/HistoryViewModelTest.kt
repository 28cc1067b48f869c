/*
 * Robolectric tests for the history view model, built through the HistoryApplication factory over
 * the DAO of the HistoryDataBase singleton. One inserts a row, loads the list and finds the row in
 * collectionList; the other checks that the factory refuses any class but HistoryViewModel with
 * IllegalAccessException.
 */
package com.evraria.module_main.room

import androidx.lifecycle.AndroidViewModel
import com.evraria.module_main.entity.HistoryUrl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HistoryViewModelTest {
    private val dao = HistoryDataBase.getDataBase().collectionDao()

    @Test
    fun insertThenLoadFillsCollectionList() {
        val model = HistoryApplication(dao).create(HistoryViewModel::class.java)
        val row = HistoryUrl(7, "https://example.com/", "Example", "/tmp/shot.png")
        // Each call returns a Job; joining it inside runBlocking finishes the write before the
        // load starts, so the load can see the new row.
        runBlocking { model.insertCollection(row).join() }
        runBlocking { model.getCollectionList().join() }
        // The loaded list can reach collectionList through the main looper; idling it lets that
        // happen before value is read.
        ShadowLooper.idleMainLooper()
        assertTrue(row in model.collectionList.value!!)
    }

    @Test
    fun factoryRefusesOtherViewModels() {
        assertThrows(IllegalAccessException::class.java) {
            HistoryApplication(dao).create(AndroidViewModel::class.java)
        }
    }
}
