/*
 * Starts the push SDK by calling preInit and then initialize on its PushManager singleton, using
 * the same context for both calls.
 */
package com.synelor.ducduc.feature.push

import android.content.Context
import com.igexin.sdk.PushManager

object XMaxPushManager {

    fun init(context: Context) {
        PushManager.getInstance().preInit(context)
        PushManager.getInstance().initialize(context)
    }

}
