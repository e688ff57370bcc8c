/*
 * Describes one artwork record as it arrives in JSON, with Moshi code generation mapping each
 * snake_case key to a Kotlin property and nesting LikeDetail, PromptStructModel and
 * UserAvatarFrame values.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter throws a JsonDataException when any non-null property, such as userId,
 * numLike, height or seed, is missing or null in the input, while each nullable property simply
 * becomes null. The keys of likeDetail arrive as JSON object names and are read as Int, so a key
 * of "3" becomes 3. Height and width are read as Float, so an integer such as 512 in the JSON is
 * also accepted.
 */
@JsonClass(generateAdapter = true)
data class ArtworkModel constructor(
    // 绘画作者 ID
    @Json(name = "user_id")val userId: String,

    // 绘画作者
    @Json(name = "user_name")val userName: String,

    // 头像地址
    @Json(name = "user_avatar")val userAvatar: String,

    // 绘画 ID
    @Json(name = "work_id")val workId: String,

    // 类型
    @Json(name = "type")val type: Int?,

    // 更新时间
    @Json(name = "update_time")val updateTime: String,

    // 线稿图片
    @Json(name = "graffiti")val graffiti: String,

    // 绘画图片
    @Json(name = "artwork")val artwork: String,

    // 绘画命名
    @Json(name = "title")val title: String,

    // 风格名称
    @Json(name = "mode")val mode: String?,

    // 所属专辑
    @Json(name = "album_id")val albumId: String?,

    // 是否为首页精选
    @Json(name = "is_spotlight")val isSpotlight: Boolean?,

    //  	是否为NSFW
    @Json(name = "is_nsfw")val isNSFW: Boolean?,

    //  	绘画描述
    @Json(name = "description")val description: String?,

    // 点赞数
    @Json(name = "num_like")val numLike: Int,

    // 分支数
    @Json(name = "num_fork")val numFork: Int,

    // 模板 ID
    @Json(name = "template_id")val templateId: Int?,

    // 绘画提示词
    @Json(name = "prompt")val prompt: String,

    // 用于绘画的提示词描述
    @Json(name = "prompt_ui")val promptUi: String,

    // 生图状态
    @Json(name = "generation_status")val generationStatus: Int,

    // 背景
    @Json(name = "background")val background: String?,

    // 线稿强度
    @Json(name = "stroke")val stroke: String?,

    // 图片参考强度
    @Json(name = "reference")val reference: String?,

    // 风格参考强度
    @Json(name = "style_reference")val styleReference: String?,

    // 绘画高度
    @Json(name = "height")val height: Float,

    // 绘画宽度
    @Json(name = "width")val width: Float,

    // 画图种子点
    @Json(name = "seed")val seed: Int,

    // 点赞详情
    @Json(name = "like_detail")val likeDetail: Map<Int, LikeDetail>?,

    // 视频为封面时的视频视频链接地址
    @Json(name = "cover_video_path")val coverVideoPath: String?,

    // 当前封面的类型
    @Json(name = "cover_display_type")val coverDisplayType: String?,

    // 提示词拆分后内容
    @Json(name = "prompt_struct")val promptStruct: PromptStructModel?,

    // 用户头像挂件数据
    @Json(name = "user_avatar_frame")val userAvatarFrame: UserAvatarFrame?,
)
