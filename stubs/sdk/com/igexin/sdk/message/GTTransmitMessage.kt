// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served on Maven: a pass-through
// (transmission) message and its raw payload.
package com.igexin.sdk.message

class GTTransmitMessage(
    val taskId: String?,
    val messageId: String?,
    val payload: ByteArray
)
