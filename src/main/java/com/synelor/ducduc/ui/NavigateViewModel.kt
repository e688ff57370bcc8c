/*
 * Holds Compose-observable flags that ask individual screens to refresh. refreshAll sets four of
 * them to true and leaves refreshInpirationScreen alone, and nothing in this class sets any flag
 * back to false.
 */
package com.synelor.ducduc.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import javax.inject.Inject

class NavigateViewModel @Inject constructor(
) : ViewModel() {
    var refreshCommunityScreen: Boolean by mutableStateOf(false)
    var refreshRecommendScreen: Boolean by mutableStateOf(false)
    var refreshMessageScreen: Boolean by mutableStateOf(false)
    var refreshProfileScreen: Boolean by mutableStateOf(false)
    var refreshInpirationScreen : Boolean by mutableStateOf(false)
    fun refreshAll(){
        refreshProfileScreen = true
        refreshMessageScreen = true
        refreshCommunityScreen = true
        refreshRecommendScreen = true
    }
}
