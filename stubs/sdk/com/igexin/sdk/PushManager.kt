// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served on Maven and cannot run
// here: plain, starting it does nothing. Messages reach the app through its
// GTIntentService (see there).
package com.igexin.sdk

import android.content.Context

class PushManager private constructor() {
    fun preInit(context: Context) {
    }

    fun initialize(context: Context) {
    }

    companion object {
        private val instance = PushManager()

        @JvmStatic
        fun getInstance(): PushManager = instance
    }
}
