package com.synelor.ducduc.repository

private const val TokenState = "TOKEN_STATE"
/**
 * Set to true after the first login; a missing key and false both count as first login.
 */
private const val FirstLoginKey = "FIRST_LOGIN_COMPLETED"
