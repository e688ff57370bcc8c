/*
 * Process-wide holder for the Application, the NavHostController and the SharedViewModel, each set
 * by its bind call. Each getter throws UninitializedPropertyAccessException if its bind has not
 * run yet; a later bind replaces the earlier value.
 */
package com.synelor.ducduc.utils

import android.app.Application

import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.SharedViewModel

object GlobalHolder {
    private lateinit var app: Application

    fun bindApplication(application: Application) {
        app = application
    }
    fun shareApplication(): Application {
        return app
    }

    private lateinit var navController: NavHostController

    fun bindNavHostController(nav: NavHostController) {
        navController = nav
    }
    /**
     * Gives the last controller bound, even after its screen is gone.
     */
    fun sharedNavController(): NavHostController {
        return navController
    }

    private lateinit var sviewModel: SharedViewModel
    fun bindSharedViewModel(viewModel: SharedViewModel) {
        sviewModel = viewModel
    }
    fun sharedViewModel(): SharedViewModel {
        return sviewModel
    }


    // 隐式接口版本
    var interfaceVersion = 6
}
