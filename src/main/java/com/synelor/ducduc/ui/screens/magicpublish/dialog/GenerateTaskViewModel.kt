package com.synelor.ducduc.ui.screens.magicpublish.dialog

// 5秒轮询间隔
private const val TASKSTATUS_POLLING_INTERVAL = 5000L

// 轮询间隔
private const val NOTIFICATION_POLLING_INTERVAL = 1000L

// 刷新间隔
private const val PLAYGROUND_POLLING_INTERVAL = 1000L
