// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served on Maven and cannot run
// here: the push connection service, which here binds to nothing.
package com.igexin.sdk

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class PushService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
