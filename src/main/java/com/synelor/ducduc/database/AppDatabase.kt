package com.synelor.ducduc.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.synelor.ducduc.database.dao.CommunityPaginationDao
import com.synelor.ducduc.database.dao.SearchHistoryDao
import com.synelor.ducduc.database.entity.CommunityPagination
import com.synelor.ducduc.database.entity.SearchHistory

/**
 * The app's Room database. DatabaseModule opens it once for the whole process; the generated
 * AppDatabase_Impl holds the schema.
 */
@Database(
    entities = [UserEntity::class, SearchHistory::class, CommunityPagination::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun usersDao(): UsersDao

    abstract fun searchHistoryDao(): SearchHistoryDao

    abstract fun communityPaginationDao(): CommunityPaginationDao
}
