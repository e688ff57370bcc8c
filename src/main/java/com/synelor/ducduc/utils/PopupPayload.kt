package com.synelor.ducduc.utils

/**
 * 弹窗的payload数据类
 */
data class PopupPayload(
    val kind: String,
    val stageId: String?,  // 关联阶段ID
    val userId: String?,   // 相关用户ID
    val userName: String?  // 相关用户名
)
