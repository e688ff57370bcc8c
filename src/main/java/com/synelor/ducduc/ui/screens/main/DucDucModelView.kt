/*
 * Forwards a UI handler and navigation controller to the injected navigator and toaster, so both
 * can act on the current screen; each bind method only passes its arguments through.
 */
package com.synelor.ducduc.ui.screens.main

import android.os.Handler
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController
import com.synelor.ducduc.network.MessageApi
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.Toaster
import javax.inject.Inject

class DucDucModelView @Inject constructor(
    val messageApi: MessageApi,
    val navigator: Navigator,
    private val toaster: Toaster
) : ViewModel(){

    fun bindController(
        handler: Handler,
        navController: NavHostController
    ) {
        navigator.setNavController(handler, navController)
    }

    /**
     * Unlike bindController, this also hands over the shared view model.
     */
    fun bindToaster(
        handler: Handler,
        navController: NavHostController,
        sharedViewModel: SharedViewModel
    ){
        toaster.setToaster(handler, navController, sharedViewModel)
    }
}
