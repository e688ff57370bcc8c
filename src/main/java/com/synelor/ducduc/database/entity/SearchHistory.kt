/*
 * Room entity for one recorded search; an id of 0 lets SQLite generate the key, and timestamp
 * defaults to creation time in milliseconds.
 */
package com.synelor.ducduc.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "search_history")
data class SearchHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val query: String,
    val timestamp: Long = System.currentTimeMillis(),
    val userId: String? = null
)
