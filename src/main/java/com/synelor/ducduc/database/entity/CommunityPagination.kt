/*
 * Room entity holding a nullable deviceId in community_pagination; the DAO reads only the row with
 * id 1.
 */
package com.synelor.ducduc.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "community_pagination")
data class CommunityPagination(
    @PrimaryKey
    val id: Int = 1, // single row for pagination
    val deviceId: String? = null
)
