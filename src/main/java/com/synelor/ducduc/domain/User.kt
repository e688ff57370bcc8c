/*
 * Holds a user's numeric id, avatar string and username, all non-null.
 */
package com.synelor.ducduc.domain

data class User (
    val id: Int,
    val avatar: String,
    val username: String
)
