/*
 * Room table row for one history entry: Room generates the id on insert when it is 0, and the url,
 * title and image path are stored as columns.
 */
package com.evraria.module_main.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "HistoryUrl")
data class HistoryUrl(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int,
    @ColumnInfo(name = "url")
    val url: String,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "imgPath")
    val imgPath: String
)
