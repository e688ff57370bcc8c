/*
 * Describes a generate task's outcome as read by Moshi: a success flag, the task uid, and optional
 * updated post, content, playground, title and toast texts.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.PostContent
import com.synelor.ducduc.network.model.PostModel

/**
 * The five defaulted properties may be missing from the JSON; success and uid may not.
 */
@JsonClass(generateAdapter = true)
data class GenerateTaskStatus(val success: Boolean,
                                   val stageId: String? = null,//出错的阶段ID
                                   val uid: String,//taskUid
                                   val update: PostModel?,
                                   val content: PostContent?,
                                   val playground: Playground? = null,//更新的游戏应用
                                   val title: String? = null,//更新的收集列表名称
                                   val successToast: String? = null,
                                   val failedToast: String? = null)
