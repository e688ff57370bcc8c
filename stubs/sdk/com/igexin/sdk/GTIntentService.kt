// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served on Maven and cannot run
// here. As in the SDK, the app's subclass receives push events; here each event is an Intent sent
// to the service, whose extra "action" names the callback:
//   "clientid"             onReceiveClientId      extra "clientid"
//   "payload"              onReceiveMessageData   extras "payload" (String), "taskid", "messageid"
//   "online"               onReceiveOnlineState   extra "online" (Boolean)
//   "cmd"                  onReceiveCommandResult extra "cmd_action" (Int)
//   "notification_arrived" onNotificationMessageArrived  extras "taskid", "messageid", "title",
//   "notification_clicked" onNotificationMessageClicked  "content", "payload", "url", "intent_uri"
//                          (a click first starts the activity that "intent_uri" names)
//   "pid"                  onReceiveServicePid    extra "pid" (Int)
package com.igexin.sdk

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

@Suppress("DEPRECATION")
abstract class GTIntentService : IntentService("GTIntentService") {

    abstract fun onReceiveServicePid(context: Context, pid: Int)

    abstract fun onReceiveClientId(context: Context, clientid: String)

    abstract fun onReceiveMessageData(context: Context, msg: GTTransmitMessage)

    abstract fun onReceiveOnlineState(context: Context, online: Boolean)

    abstract fun onReceiveCommandResult(context: Context, msg: GTCmdMessage)

    abstract fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage)

    abstract fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage)

    @Deprecated("IntentService")
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        when (intent.getStringExtra(EXTRA_ACTION)) {
            "clientid" -> intent.getStringExtra("clientid")?.let { onReceiveClientId(this, it) }
            "payload" -> onReceiveMessageData(
                this,
                GTTransmitMessage(
                    intent.getStringExtra("taskid"),
                    intent.getStringExtra("messageid"),
                    (intent.getStringExtra("payload") ?: "").toByteArray()
                )
            )
            "online" -> onReceiveOnlineState(this, intent.getBooleanExtra("online", false))
            "cmd" -> onReceiveCommandResult(this, GTCmdMessage(intent.getIntExtra("cmd_action", 0)))
            "notification_arrived" -> onNotificationMessageArrived(this, notification(intent))
            "notification_clicked" -> {
                // As the SDK does, a tap opens the notification's intent (set when the push was
                // sent), then tells the app.
                intent.getStringExtra("intent_uri")?.let {
                    startActivity(Intent.parseUri(it, Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                onNotificationMessageClicked(this, notification(intent))
            }
            "pid" -> onReceiveServicePid(this, intent.getIntExtra("pid", 0))
        }
    }

    private fun notification(intent: Intent) = GTNotificationMessage(
        intent.getStringExtra("taskid"),
        intent.getStringExtra("messageid"),
        intent.getStringExtra("title"),
        intent.getStringExtra("content"),
        intent.getStringExtra("payload"),
        intent.getStringExtra("url"),
        intent.getStringExtra("intent_uri")
    )

    companion object {
        const val EXTRA_ACTION = "action"
    }
}
