/*
 * Implements UsersDao over a Room database. insertUsers writes a batch of UserEntity rows in one
 * transaction through an insertion adapter that the constructor builds once and binds per entity.
 * getUsers returns a Flow that re-runs a full-table select each time Room reports the UserEntity
 * table as changed. Both methods use the same RoomDatabase, and insertUsers must not be called
 * inside a suspending transaction.
 */
package com.synelor.ducduc.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UsersDao_Impl implements UsersDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  public UsersDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT, the default of @Insert: a row that breaks a uniqueness constraint throws and
        // the whole batch is rolled back.
        return "INSERT OR ABORT INTO `UserEntity` (`id`,`avatar`,`username`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final UserEntity entity) {
        // Indexes 1 to 3 follow the column order id, avatar, username in createQuery, so the two
        // must change together.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getAvatar());
        statement.bindString(3, entity.getUsername());
      }
    };
  }

  @Override
  public void insertUsers(final List<UserEntity> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserEntity.insert(users);
      // If insert throws, this line is skipped and endTransaction rolls back every row of the
      // batch; for example, with three users and a clash on the second, none is kept.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<UserEntity>> getUsers() {
    final String _sql = "select * from UserEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array makes the flow emit a fresh list whenever UserEntity is written, and false
    // means the query runs outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"UserEntity"}, new Callable<List<UserEntity>>() {
      @Override
      public List<UserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          // An empty table yields an empty list, not null.
          final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserEntity _item;
            final int _tmpId;
            // The id is read as int but bound as long on insert.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            _item = new UserEntity(_tmpId,_tmpAvatar,_tmpUsername);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same query object serves every re-emission of the flow, so it is released only when
        // the callable itself is collected.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
