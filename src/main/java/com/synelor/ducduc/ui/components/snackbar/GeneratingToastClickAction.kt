/*
 * Wraps the generating toast's tap handling in a named Function0, so the click modifier receives
 * an object holding the dismiss handle, the snackbar state, both view models and the navigation
 * controller.
 */
package com.synelor.ducduc.ui.components.snackbar

import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel

class GeneratingToastClickAction(val data:SnackbarData,
                           val state:State<*>,
                           val sharedViewModel: SharedViewModel,
                           val profileViewModel: ProfileViewModel,
                           val navController: NavController
                           ):Function0<Unit>{
    /**
     * Each tap forwards all stored values to generateTaskToastAction, which dismisses the toast
     * and may navigate.
     */
    override fun invoke(){
        generateTaskToastAction(data,state,sharedViewModel,profileViewModel,navController)
    }
}
