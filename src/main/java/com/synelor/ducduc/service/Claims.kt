/*
 * String keys for identity-token claims, one per GoogleUser field.
 */
package com.synelor.ducduc.service

object Claims {
    const val SUB = "sub"
    const val EMAIL = "email"
    const val EMAIL_VERIFIED = "email_verified"

    const val FULL_NAME = "name"
    const val GIVEN_NAME = "given_name"
    const val FAMILY_NAME = "family_name"

    const val PICTURE = "picture"
    const val LOCALE = "locale"

    /**
     * Under the JWT standard, iat and exp both hold seconds since the epoch.
     */
    const val ISSUED_AT = "iat"
    const val EXPIRATION_TIME = "exp"
}
