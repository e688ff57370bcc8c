package com.synelor.ducduc.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalContext

/**
 * The device's network state, updated by the default-network callback while the caller stays in
 * composition.
 */
@Composable
fun rememberConnectivityState(): State<NetworkConnectionState> {
    val context = LocalContext.current
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return produceState(initialValue = manager.currentConnectivityState()) {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                value = NetworkConnectionState.Available
            }

            override fun onLost(network: Network) {
                value = manager.currentConnectivityState()
            }
        }
        manager.registerDefaultNetworkCallback(callback)
        awaitDispose { manager.unregisterNetworkCallback(callback) }
    }
}

private fun ConnectivityManager.currentConnectivityState(): NetworkConnectionState =
    if (activeNetwork != null) NetworkConnectionState.Available else NetworkConnectionState.Unavailable
