/*
 * Runs the search-history and pagination DAOs against a real Room database in one blocking test;
 * each assertion depends on the inserts and deletes before it.
 */
package com.synelor.ducduc

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.database.entity.CommunityPagination
import com.synelor.ducduc.database.entity.SearchHistory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The data part: search history and pagination kept in Room through AppDatabase with its given SQL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class DataPartTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun databaseKeepsSearchHistoryAndPagination() = runBlocking {
        // Room rejects queries on the main thread unless allowMainThreadQueries is set, and
        // runBlocking keeps every DAO call on the test's own thread.
        val db = Room.databaseBuilder(context, AppDatabase::class.java, "test_db").allowMainThreadQueries().build()
        val history = db.searchHistoryDao()
        history.insertSearchHistory(SearchHistory(query = "cat", timestamp = 1, userId = "u1"))
        history.insertSearchHistory(SearchHistory(query = "dog", timestamp = 2, userId = "u1"))
        history.insertSearchHistory(SearchHistory(query = "owl", timestamp = 3, userId = "u2"))
        // Only u1's rows, newest timestamp first: dog (2) before cat (1), while owl belongs to u2.
        assertEquals(listOf("dog", "cat"), history.getSearchHistory("u1").map { it.query })
        // A null user counts every user's rows: 2 for u1 plus 1 for u2.
        assertEquals(3, history.getHistoryCount(null))
        // Keeping 1 entry for u1 drops the older cat, which the flow's first emission then
        // confirms.
        history.cleanOldHistory("u1", 1)
        assertEquals(listOf("dog"), history.getSearchHistoryFlow("u1").first().map { it.query })
        // With a null user, deleting owl removes u2's row, leaving only dog.
        history.deleteByQuery("owl", null)
        assertEquals(1, history.getHistoryCount(null))
        db.communityPaginationDao().savePagination(CommunityPagination(deviceId = "d1"))
        assertEquals("d1", db.communityPaginationDao().getPagination()?.deviceId)
        db.close()
    }
}
