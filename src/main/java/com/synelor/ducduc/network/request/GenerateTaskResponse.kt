package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 生成任务响应（网络层数据结构）
 * @property uid 生成记录id
 * @property entryPointPostId 入口帖子id
 * @property materials 参考素材列表
 * @property prompt 提示词
 * @property template 模板
 * @property status 生成状态
 * @property generateType 生成类型
 * @property resultAsset 结果素材
 * @property progress 进度
 */
@JsonClass(generateAdapter = true)
data class GenerateTaskResponse(
    @Json(name = "uid") val uid: String,
    @Json(name = "entry_point_post_id") val entryPointPostId: String? = null,
    @Json(name = "materials") val materials: List<GenerateMaterialItem> = emptyList(),
    @Json(name = "prompt") val prompt: String? = null,
    @Json(name = "template") val template: Any? = null,
    @Json(name = "status") val status: String,
    @Json(name = "generate_type") val generateType: String,
    @Json(name = "result_asset") val resultAsset: String? = null,
    @Json(name = "progress") val progress: Int = 0
)
