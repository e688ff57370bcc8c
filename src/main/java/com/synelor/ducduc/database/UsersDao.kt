/*
 * Room access interface for the userEntity table: observe all rows as a Flow, or bulk-insert a
 * list.
 */
package com.synelor.ducduc.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface UsersDao {

    @Query("SELECT * from userEntity")
    fun getUsers(): Flow<List<UserEntity>>

    @Insert
    fun insertUsers(users: List<UserEntity>)
}
