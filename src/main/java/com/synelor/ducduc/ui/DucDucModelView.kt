/*
 * Holds the injected message API, navigator and toaster, and passes a screen's Handler and
 * NavHostController on to the navigator and toaster through its two bind calls.
 */
package com.synelor.ducduc.ui

import android.os.Handler
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController
import com.synelor.ducduc.network.MessageApi
import com.synelor.ducduc.network.Navigator
import javax.inject.Inject

class DucDucModelView @Inject constructor(
    val messageApi: MessageApi,
    val navigator: Navigator,
    private val toaster: Toaster
) : ViewModel() {

    fun bindController(
        handler: Handler,
        navController: NavHostController
    ) {
        navigator.setNavController(handler, navController)
    }

    /**
     * Unlike bindController, this also hands the shared view model to the toaster along with the
     * handler and controller.
     */
    fun bindToaster(
        handler: Handler,
        navController: NavHostController,
        sharedViewModel: SharedViewModel
    ) {
        toaster.setToaster(handler, navController, sharedViewModel)
    }
}
