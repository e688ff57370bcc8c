/*
 * Queues navigation onto the Handler and runs it against the NavHostController, both given through
 * setNavController; until that call, navigate does nothing.
 */
package com.synelor.ducduc.network

import android.os.Handler
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.synelor.ducduc.utils.navigateSafely

class Navigator {

    var navController: NavHostController? = null
    var handler: Handler? = null

    fun setNavController(handler: Handler, navController: NavHostController) {
        this.navController = navController
        this.handler = handler
    }

    fun navigate(route: String, popUpToRoot: Boolean = false) {
        // Posting defers the navigation to the handler's thread. If handler is null, the request
        // is dropped without any error.
        handler?.post {
            navController?.let { controller ->
                controller.navigateSafely(route) {
                    if (popUpToRoot) {
                        // Pops the back stack down to the graph's start destination, keeping it
                        // and saving no state, so route lands directly above it.
                        val start = navController!!.graph.findStartDestination()
                        popUpTo(start.id) {
                            saveState = false
                            inclusive = false
                        }
                    }
                }
            }
        }
    }
}
