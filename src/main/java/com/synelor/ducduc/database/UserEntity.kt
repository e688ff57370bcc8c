package com.synelor.ducduc.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A user row of UsersDao, in the column order id, avatar, username.
 */
@Entity
data class UserEntity(
    @PrimaryKey
    val id: Int,
    val avatar: String,
    val username: String
)
