/*
 * Nullable profile fields matching the keys in Claims, so a missing claim becomes null.
 */
package com.synelor.ducduc.service

data class GoogleUser(
    val sub: String?, //USER_ID
    val email: String?,
    val emailVerified: Boolean?,

    val fullName: String?,
    val givenName: String?,
    val familyName: String?,

    val picture: String?,
    val issuedAt: Long?,
    val expirationTime: Long?,
    val locale: String?,
)
