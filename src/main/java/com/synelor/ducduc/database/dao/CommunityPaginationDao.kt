/*
 * Room DAO for the community_pagination table, where saving replaces a row by primary key and
 * reading returns only the row with id 1.
 */
package com.synelor.ducduc.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synelor.ducduc.database.entity.CommunityPagination

@Dao
interface CommunityPaginationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePagination(pagination: CommunityPagination)

    /**
     * Returns null until a row with id 1 has been saved.
     */
    @Query("SELECT * FROM community_pagination WHERE id = 1")
    suspend fun getPagination(): CommunityPagination?

    @Query("DELETE FROM community_pagination")
    suspend fun clearAll()
}
