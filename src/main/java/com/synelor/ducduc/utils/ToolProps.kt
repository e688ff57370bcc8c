package com.synelor.ducduc.utils

/**
 * Only source, ratio, timeConsumed and kind are required. parentIsVideo defaults to false, while
 * every other optional field defaults to null.
 */
data class ToolProps(
    val source: String, // 原图URL，一般是videoUrl或imageUrl
    val ratio: String, // 宽高比
    val timeConsumed: Float, // 耗时
    val kind: String, // 结果类型
    val parentKind: String? = null, // 父对象类型
    val parentIsVideo: Boolean? = false, // 父对象是否是视频
    val parentId: String? = null, // 父对象ID
    val hasBackground: Boolean? = null, // 是否有背景
    val hasStyleRef: Boolean? = null, // 是否有风格参考
    val hasCharacterRef: Boolean? = null, // 是否有人物参考
    val hasText: Boolean? = null, // 是否有文字
    val hasSticker: Boolean? = null, // 是否有贴纸
    val generationStatus: GenerationStatus? = null, // 生成状态
    val numStroke: Int? = null, // 笔画次数
    val prompt: String? = null, // 提示词
    val seed: Int? = null, // 随机种子
    val uid: String? = null, // 用户ID
    val width: Int? = null, // 宽
    val height: Int? = null, // 高
    val topicType: String? = null, // 片单话题类型
    val topicId: String? = null, // 片单话题ID
)
