package com.synelor.ducduc.ui.screens.message

/**
 * 消息数据类
 * 表示单个聊天消息的结构
 * 参数：
 * - id: 消息唯一标识
 * - senderName: 发送者名称
 * - senderAvatar: 发送者头像 URL
 * - content: 消息内容
 * - time: 显示时间
 * - isFromMe: 是否为自己发送的消息
 */
data class Message(
  val id: String,
  val senderName: String,
  val senderAvatar: String,
  val content: String,
  val time: String,
  val isFromMe: Boolean
)
