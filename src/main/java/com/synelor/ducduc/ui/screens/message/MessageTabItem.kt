package com.synelor.ducduc.ui.screens.message

/**
 * 消息页面 Tab 项密封类
 * 定义消息页面中不同类型的标签页
 *
 * Sealed class for message page tab items
 * Defines different types of tab pages in the message section
 */
sealed class MessageTabItem(val title: String, val value: String) {
  /**
   * 互动消息标签页
   * Interact message tab page
   */
  object Interact: MessageTabItem("互动消息", "latest")
  
  /**
   * 新增消息标签页
   * New message tab page
   */
  object New: MessageTabItem("新增消息", "hotest")
  
  /**
   * 系统消息标签页
   * System message tab page
   */
	object System: MessageTabItem("系统消息", "follower")
}
