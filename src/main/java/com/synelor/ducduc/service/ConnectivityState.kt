package com.synelor.ducduc.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalContext

/**
 * The device's connection as Compose state: it starts from the current state and follows the
 * default network until it leaves composition.
 */
@Composable
fun rememberConnectivityState(): State<NetworkConnectionState> {
    val context = LocalContext.current
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return produceState(initialValue = connectivityManager.currentConnectivityState()) {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                value = NetworkConnectionState.Available
            }

            override fun onLost(network: Network) {
                // Another network may have taken over, so the state is read again.
                value = connectivityManager.currentConnectivityState()
            }
        }
        connectivityManager.registerDefaultNetworkCallback(callback)
        awaitDispose { connectivityManager.unregisterNetworkCallback(callback) }
    }
}

@Suppress("DEPRECATION")
private fun ConnectivityManager.currentConnectivityState(): NetworkConnectionState =
    if (activeNetworkInfo?.isConnected == true) NetworkConnectionState.Available
    else NetworkConnectionState.Unavailable
