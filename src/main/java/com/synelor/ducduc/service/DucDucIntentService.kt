/*
 * Receives push callbacks through the GTIntentService base class and mostly just logs them. Two
 * callbacks do more. A new client id is stored in StateRepository and synced. An arriving
 * notification is shown as a toast through the shared view model from GlobalHolder. The
 * pass-through payload is only decoded to a string for logging.
 */
package com.synelor.ducduc.service

import android.content.Context
import android.util.Log
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.utils.GlobalHolder

/**
 * DucDucIntentService
 * 继承 GTIntentService 接收来自个推的消息
 *
 * onReceiveMessageData 处理透传消息
 * onReceiveClientId 接收 cid
 * onReceiveOnlineState cid 离线上线通知
 * onReceiveCommandResult 各种事件处理回执
 *
 */
class DucDucIntentService : GTIntentService() {
    /**
     * Log tag used by every log call in this service.
     */
    var PUSH_TAG = "PUSH_LOG"

    /**
     * 处理透传消息
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        // The payload arrives as bytes, and String(ByteArray) decodes them with the platform
        // default charset, which is UTF-8 on Android.
        val payload = String(msg.payload)
        Log.d(PUSH_TAG, "onReceiveMessageData -> receiver payload = $payload")

    }

    /**
     * 接收 cid
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.d(PUSH_TAG, "onReceiveClientId -> clientid = $clientid")
        // initInstance runs first so that instance is set before the client id is written; if
        // instance were still null, the safe calls would skip both the write and the sync.
        StateRepository.initInstance(context)
        StateRepository.instance?.clientId = clientid
        StateRepository.instance?.sync()
    }

    /**
     * cid 离线上线通知
     */
    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        Log.d(PUSH_TAG, "onReceiveOnlineState -> online = $online")
    }

    /**
     * 各种事件处理回执
     */
    override fun onReceiveCommandResult(context: Context, msg: GTCmdMessage) {
        Log.d(PUSH_TAG, "onReceiveCommandResult -> cmdMessage.action = $msg")
    }


    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        Log.d(PUSH_TAG, "onNotificationMessageArrived -> msg = " + formatMessage(msg))
        // Title and content are joined with a comma, so title "Hi" and content "Sale" toast as
        // "Hi,Sale"; a null field appears as the text null.
        GlobalHolder.sharedViewModel().toast("${msg.title},${msg.content}")
    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        Log.d(PUSH_TAG, "onNotificationMessageClicked -> msg = " + formatMessage(msg))
    }

    /**
     * 格式化 GTNotificationMessage 的输出
     */
    fun formatMessage(message: GTNotificationMessage?): String {
        // A null message returns a fixed marker string instead of throwing.
        if (message == null) {
            return "GTNotificationMessage is null"
        }

        return buildString {
            append("GTNotificationMessage(\n")
            // Each field is printed on its own line and falls back to the text null, so the log
            // shows which values the push message left empty.
            append("  taskId='${message.taskId ?: "null"}',\n")
            append("  messageId='${message.messageId ?: "null"}',\n")
            append("  title='${message.title ?: "null"}',\n")
            append("  content='${message.content ?: "null"}',\n")
            append("  payload='${message.payload ?: "null"}',\n")
            append("  url='${message.url ?: "null"}',\n")
            append("  intentUri='${message.intentUri ?: "null"}'\n")
            append(")")
        }
    }

    /**
     * 接收 SDK 服务的 PID
     */
    override fun onReceiveServicePid(context: Context, pid: Int) {

    }
}
