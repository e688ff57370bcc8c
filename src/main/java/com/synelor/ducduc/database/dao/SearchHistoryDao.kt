/*
 * Room DAO for search_history rows, read newest first by timestamp. Each method takes an optional
 * userId: null matches every user's rows, and a value limits the statement to that user.
 */
package com.synelor.ducduc.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synelor.ducduc.database.entity.SearchHistory
import kotlinx.coroutines.flow.Flow

@Dao
interface SearchHistoryDao {
    /**
     * Emits a new list whenever search_history changes; with the defaults it yields the ten newest
     * rows across all users.
     */
    @Query("SELECT * FROM search_history WHERE (:userId IS NULL OR userId = :userId) ORDER BY timestamp DESC LIMIT :limit")
    fun getSearchHistoryFlow(userId: String? = null, limit: Int = 10): Flow<List<SearchHistory>>

    @Query("SELECT * FROM search_history WHERE (:userId IS NULL OR userId = :userId) ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getSearchHistory(userId: String? = null, limit: Int = 10): List<SearchHistory>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSearchHistory(searchHistory: SearchHistory)

    @Delete
    suspend fun deleteSearchHistory(searchHistory: SearchHistory)

    @Query("DELETE FROM search_history WHERE (:userId IS NULL OR userId = :userId)")
    suspend fun clearSearchHistory(userId: String? = null)

    /**
     * Removes every row with exactly this query text, so repeated entries of one search go
     * together.
     */
    @Query("DELETE FROM search_history WHERE query = :searchQuery AND (:userId IS NULL OR userId = :userId)")
    suspend fun deleteByQuery(searchQuery: String, userId: String? = null)

    // Keep only the latest N search history items for a specific user or globally
    @Query("""
        DELETE FROM search_history 
        WHERE (:userId IS NULL OR userId = :userId) 
        AND id NOT IN (
            SELECT id FROM search_history 
            WHERE (:userId IS NULL OR userId = :userId) 
            ORDER BY timestamp DESC 
            LIMIT :keepCount
        )
    """)
    /**
     * Example: with 25 rows for a user and keepCount 20, the 5 oldest are deleted; the inner
     * select uses the same userId filter as the outer delete.
     */
    suspend fun cleanOldHistory(userId: String? = null, keepCount: Int = 20)

    @Query("SELECT COUNT(*) FROM search_history WHERE (:userId IS NULL OR userId = :userId)")
    suspend fun getHistoryCount(userId: String? = null): Int
}
