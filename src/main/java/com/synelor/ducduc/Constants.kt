package com.synelor.ducduc

import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.ui.components.sheets.SharePlatform

// API 响应中的类型标识常量
// ElementSimple.type 值：
const val ELEMENT_TYPE_DISABLE = "diasble" // 素材不可用
const val ELEMENT_TYPE_EMPTY = "empty" // 空素材
const val ELEMENT_TYPE_VIDEO = "video" // 视频素材
const val ELEMENT_TYPE_GIF = "gif" // GIF 素材
const val ELEMENT_TYPE_IMAGE = "image" // 图片素材

// MaterialItem.type 值：
const val MATERIAL_TYPE_DISABLE = "disable" // 素材不可用
const val MATERIAL_TYPE_TEMPLATE = "template" // 模板
const val MATERIAL_TYPE_PROMPT = "prompt" // 提示词
const val MATERIAL_TYPE_TEXT = "text" // 文本
const val MATERIAL_TYPE_INPUT = "input" // 单个输入
const val MATERIAL_TYPE_MULTI_INPUT = "multi_input" // 多个输入
const val MATERIAL_TYPE_IMAGE = "image" // 图片
const val MATERIAL_TYPE_VIDEO = "video" // 视频

// TemplateConfigDto.MediaType 值：
const val TEMPLATE_TYPE_VIDEO = "video" // 视频模板
const val TEMPLATE_TYPE_GIF = "gif" // GIF 模板
const val TEMPLATE_TYPE_IMAGE = "image" // 图片模板

// PostElement comeFromType
const val POST_ELEMENT_FROM_TYPE_DEFAULT = "default" // 默认来源
const val POST_ELEMENT_FROM_TYPE_IMAGE_SELECT = "image_select" // 图像选择来源

// AI status
const val AI_STATUS_SUCCESS = "SUCCESS" // AI 状态成功
const val AI_STATUS_RUNNING = "RUNNING" // AI 状态进行中
const val AI_STATUS_FAILED = "FAILED" // AI 状态失败

const val NO_TEMPLATE_ID_IMAGE = "no-template"
const val NO_TEMPLATE_ID_VIDEO = "video-no-template"

const val SHARE_TYPE_POST = "post"                          // 帖子
const val SHARE_TYPE_ELEMENT = "element"                    // 素材
const val SHARE_TYPE_USER = "user"                          // 用户

const val GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com"

const val YING_YONG_BAO_LINK = "https://a.app.qq.com/o/simple.jsp?pkgname=com.synelor.ducduc&fromcase=70051&g_f=1182517&scenevia=XQYFX"

// AIImage 底部明确的tab
const val AIIMAGE_TAB_INDEX_GIFIFY = 0 // GIFify
const val AIIMAGE_TAB_INDEX_REMIX = 1 // Remix
const val AIIMAGE_TAB_INDEX_BRAINSTORM = 2 // Brainstorm

// selectImage join type
const val SELECTIMAGE_JOINTYPE_HOME = 0                     // 从 HomeScreen 过来的
const val SELECTIMAGE_JOINTYPE_PUBLISH = 1                   // 从 PublishPostScreen
const val SELECTIMAGE_JOINTYPE_POSTDETAIL = 2                   // 从 PostDetailScreen
const val SELECTIMAGE_JOINTYPE_AIMAGIC = 3                   // 从 AIMagic tab 里面
const val SELECTIMAGE_JOINTYPE_POSTDETAIL_REMIX = 4                   // 从 PostDetailScreen remix的

// AIMagic status
const val AIMAGIC_MODE_SECOND_CREATION = "aimagic_mode_second_creation"   // 二次创作的根据的模式。

const val SHARE_URL_PREFIX = "https://www.sample-share.example/cn"

const val APP_STORE_DOWNLOAD_URL = "https://apps.apple.com/app/id6742705523"


// 分发渠道
val DEFAULT_SHARE_PLATFORMS: List<SharePlatform> = EnvironmentConfig.defaultSharePlatforms.map {
    SharePlatform(
        id = it.id,
        channel = it.name,
        name = it.text,
        iconRes = it.drawResId
    )
}

/**
 * This is read once, like the platform list above.
 */
val UrlPrefix = EnvironmentConfig.assetsUrlPrefix

val CURRENCY_RUN_OUT_TIP = EnvironmentConfig.currencyRunOutTip
