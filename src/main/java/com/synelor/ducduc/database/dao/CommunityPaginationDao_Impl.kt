/*
 * Implements CommunityPaginationDao on Room's connection API. An insert adapter built once in init
 * binds id and deviceId into an INSERT OR REPLACE. The read and the delete each prepare their own
 * statement and close it in finally. Writes go through performSuspending inside a transaction, and
 * the read runs read-only without one.
 */
package com.synelor.ducduc.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.synelor.ducduc.database.entity.CommunityPagination
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class CommunityPaginationDao_Impl(
  __db: RoomDatabase,
) : CommunityPaginationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCommunityPagination: EntityInsertAdapter<CommunityPagination>
  init {
    this.__db = __db
    this.__insertAdapterOfCommunityPagination = object : EntityInsertAdapter<CommunityPagination>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `community_pagination` (`id`,`deviceId`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CommunityPagination) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpDeviceId: String? = entity.deviceId
        // A null deviceId is bound as SQL NULL, and getPagination maps a NULL column back to null,
        // so null survives the round trip.
        if (_tmpDeviceId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpDeviceId)
        }
      }
    }
  }

  public override suspend fun savePagination(pagination: CommunityPagination): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCommunityPagination.insert(_connection, pagination)
  }

  public override suspend fun getPagination(): CommunityPagination? {
    val _sql: String = "SELECT * FROM community_pagination WHERE id = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _result: CommunityPagination?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          _result = CommunityPagination(
            id = _tmpId,
            deviceId = _tmpDeviceId,
          )
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM community_pagination"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE, which returns no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because both columns map directly to SQLite integer and text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
