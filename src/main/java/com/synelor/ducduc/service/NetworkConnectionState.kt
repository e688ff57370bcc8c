/*
 * Network status with exactly two singleton cases, so a when over it is exhaustive.
 */
package com.synelor.ducduc.service

sealed interface NetworkConnectionState {
    data object Available: NetworkConnectionState

    data object Unavailable: NetworkConnectionState
}
