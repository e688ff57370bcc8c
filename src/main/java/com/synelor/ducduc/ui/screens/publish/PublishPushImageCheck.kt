/*
 * Suspends until the shared view model's push image check for the given context returns.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context

import com.synelor.ducduc.ui.SharedViewModel

suspend fun waitForPushImageCheck(
    model: SharedViewModel,
    context: Context,
) {
    model.checkPushImage(context)
}
