package com.synelor.ducduc.network.model

/** 待分享的内容 */
data class ShareContent(
    val title: String,
    val description: String,
    /** 封面图地址 */
    val imageUrl: String? = null,
    /** 分享链接 */
    val url: String,
    val uid: String? = null,
)
