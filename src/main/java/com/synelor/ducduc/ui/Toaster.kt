/*
 * Lets code outside composition request toasts: setToaster stores a handler and the shared view
 * model, and each toast call posts its request to that handler's thread.
 */
package com.synelor.ducduc.ui

import android.os.Handler
import androidx.navigation.NavHostController

class Toaster {
    private var handler: Handler? = null
    private var navController: NavHostController? = null
    private var sharedViewModel: SharedViewModel? = null

    fun setToaster(handler: Handler, navController: NavHostController, sharedViewModel: SharedViewModel) {
        this.navController = navController
        this.handler = handler
        this.sharedViewModel = sharedViewModel
    }

    /**
     * Until setToaster has been called, the handler is null and the message is silently dropped.
     */
    fun toast(toastMessage: String) {
        handler?.post { sharedViewModel?.toast(toastMessage) }
    }

    fun toast(toastMessageResId: Int) {
        handler?.post { sharedViewModel?.toast(toastMessageResId) }
    }
}
