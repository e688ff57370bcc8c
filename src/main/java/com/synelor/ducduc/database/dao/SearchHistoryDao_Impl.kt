/*
 * Stores search history rows in the search_history table through Room. Inserts and deletes of a
 * whole SearchHistory go through two adapters built once in init. The other methods prepare their
 * SQL on a connection, bind parameters, step, and close the statement in finally. Each user filter
 * binds the same userId through bindUserId into a pair of placeholders, so a null userId widens
 * the scope to all rows. Both read paths share readSearchHistory to turn result rows into
 * SearchHistory objects.
 */
package com.synelor.ducduc.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.synelor.ducduc.database.entity.SearchHistory
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
public class SearchHistoryDao_Impl(
  __db: RoomDatabase,
) : SearchHistoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSearchHistory: EntityInsertAdapter<SearchHistory>

  private val __deleteAdapterOfSearchHistory: EntityDeleteOrUpdateAdapter<SearchHistory>
  init {
    this.__db = __db
    this.__insertAdapterOfSearchHistory = object : EntityInsertAdapter<SearchHistory>() {
      // nullif(?, 0) turns the default id 0 into NULL, so SQLite assigns the next id.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `search_history` (`id`,`query`,`timestamp`,`userId`) VALUES (nullif(?, 0),?,?,?)"

      // Binds values in the column order of the INSERT, and a null userId is stored as SQL NULL
      // rather than as text.
      protected override fun bind(statement: SQLiteStatement, entity: SearchHistory) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.query)
        statement.bindLong(3, entity.timestamp)
        val _tmpUserId: String? = entity.userId
        if (_tmpUserId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpUserId)
        }
      }
    }
    this.__deleteAdapterOfSearchHistory = object : EntityDeleteOrUpdateAdapter<SearchHistory>() {
      // Rows are matched by primary key only.
      protected override fun createQuery(): String = "DELETE FROM `search_history` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SearchHistory) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
  }

  /**
   * Runs read-write inside a transaction. An entity whose id is already stored replaces that row,
   * so id 7 overwrites row 7, while id 0 adds a new row.
   */
  public override suspend fun insertSearchHistory(searchHistory: SearchHistory): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSearchHistory.insert(_connection, searchHistory)
  }

  /**
   * Matching uses the id alone, so the other fields of the passed object need not equal the stored
   * row.
   */
  public override suspend fun deleteSearchHistory(searchHistory: SearchHistory): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSearchHistory.handle(_connection, searchHistory)
  }

  /**
   * Runs the query again each time search_history changes.
   */
  public override fun getSearchHistoryFlow(userId: String?, limit: Int): Flow<List<SearchHistory>> {
    // With userId null, both placeholders are NULL and every row matches. With "u1", only rows
    // whose userId is "u1" match, and NULL-user rows are excluded. For example, timestamps 10, 40
    // and 20 with limit 2 give 40, 20.
    val _sql: String = "SELECT * FROM search_history WHERE (? IS NULL OR userId = ?) ORDER BY timestamp DESC LIMIT ?"
    // The false argument means no transaction, and the table array names the table whose changes
    // cause a new emission.
    return createFlow(__db, false, arrayOf("search_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        bindUserId(_stmt, 1, userId)
        bindUserId(_stmt, 2, userId)
        _stmt.bindLong(3, limit.toLong())
        readSearchHistory(_stmt)
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getSearchHistory(userId: String?, limit: Int): List<SearchHistory> {
    val _sql: String = "SELECT * FROM search_history WHERE (? IS NULL OR userId = ?) ORDER BY timestamp DESC LIMIT ?"
    // Opens the connection read-only and without a transaction, unlike the write methods, which
    // pass false, true.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        bindUserId(_stmt, 1, userId)
        bindUserId(_stmt, 2, userId)
        _stmt.bindLong(3, limit.toLong())
        readSearchHistory(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearSearchHistory(userId: String?) {
    // A null userId deletes every row of every user.
    val _sql: String = "DELETE FROM search_history WHERE (? IS NULL OR userId = ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        bindUserId(_stmt, 1, userId)
        bindUserId(_stmt, 2, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByQuery(searchQuery: String, userId: String?) {
    // Only rows whose query text equals searchQuery exactly are removed, within the usual user
    // scope.
    val _sql: String = "DELETE FROM search_history WHERE query = ? AND (? IS NULL OR userId = ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, searchQuery)
        bindUserId(_stmt, 2, userId)
        bindUserId(_stmt, 3, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keeps the keepCount newest rows in scope and deletes the rest of that scope, leaving other
   * users' rows alone when a userId is given. For example, timestamps 1 to 5 with keepCount 2 keep
   * 5 and 4 and delete 1, 2 and 3. A keepCount of 0 empties the scope.
   */
  public override suspend fun cleanOldHistory(userId: String?, keepCount: Int) {
    val _sql: String = """
        DELETE FROM search_history 
        WHERE (? IS NULL OR userId = ?) 
        AND id NOT IN (
            SELECT id FROM search_history 
            WHERE (? IS NULL OR userId = ?) 
            ORDER BY timestamp DESC 
            LIMIT ?
        )
    """
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The same userId fills the outer filter and the subquery filter, so the kept rows and the
        // deleted rows come from one scope.
        bindUserId(_stmt, 1, userId)
        bindUserId(_stmt, 2, userId)
        bindUserId(_stmt, 3, userId)
        bindUserId(_stmt, 4, userId)
        _stmt.bindLong(5, keepCount.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getHistoryCount(userId: String?): Int {
    val _sql: String = "SELECT COUNT(*) FROM search_history WHERE (? IS NULL OR userId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        bindUserId(_stmt, 1, userId)
        bindUserId(_stmt, 2, userId)
        val _result: Int
        // COUNT(*) returns one row even when nothing matches, so the 0 branch only covers a step
        // that finds no row.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // A null userId is bound as SQL NULL, which makes "? IS NULL" true.
  private fun bindUserId(statement: SQLiteStatement, index: Int, userId: String?) {
    if (userId == null) {
      statement.bindNull(index)
    } else {
      statement.bindText(index, userId)
    }
  }

  /**
   * The caller must bind the statement first. Column positions are looked up by name once, and a
   * missing column throws before any row is read. No rows give an empty list.
   */
  private fun readSearchHistory(statement: SQLiteStatement): List<SearchHistory> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfQuery: Int = getColumnIndexOrThrow(statement, "query")
    val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(statement, "timestamp")
    val _columnIndexOfUserId: Int = getColumnIndexOrThrow(statement, "userId")
    val _result: MutableList<SearchHistory> = mutableListOf()
    while (statement.step()) {
      val _tmpUserId: String?
      if (statement.isNull(_columnIndexOfUserId)) {
        _tmpUserId = null
      } else {
        _tmpUserId = statement.getText(_columnIndexOfUserId)
      }
      _result.add(
        SearchHistory(
          id = statement.getLong(_columnIndexOfId).toInt(),
          query = statement.getText(_columnIndexOfQuery),
          timestamp = statement.getLong(_columnIndexOfTimestamp),
          userId = _tmpUserId,
        )
      )
    }
    return _result
  }

  public companion object {
    /**
     * Empty because each column here maps to Int, Long or String without a converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
