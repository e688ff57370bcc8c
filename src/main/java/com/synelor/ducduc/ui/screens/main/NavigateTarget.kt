package com.synelor.ducduc.ui.screens.main

/**
 * 导航目标数据类
 */
data class NavigateTarget(
    val type: String,
    val id: String,
    val aid: String? = "",
    val bid: String? = "",
    val contextId: String = ""
)
