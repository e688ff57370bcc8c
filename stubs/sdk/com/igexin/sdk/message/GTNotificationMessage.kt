// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served on Maven: a notification
// message.
package com.igexin.sdk.message

class GTNotificationMessage(
    val taskId: String?,
    val messageId: String?,
    val title: String?,
    val content: String?,
    val payload: String?,
    val url: String?,
    val intentUri: String?
)
