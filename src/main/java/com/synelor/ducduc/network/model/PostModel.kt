/*
 * Models a post as Moshi decodes it, with JSON key names bound by @Json, and derives display
 * values from it through extension functions. The ratio helpers use origin_cover's dimensions when
 * originCover is set and cover's otherwise, then return either the raw width/height quotient or a
 * bucketed label. Reference helpers read content's userReferenceImagesV2, and video helpers walk
 * likeTypes, or defaultTypes when it is null, against videos and likeDetail. The last three
 * properties expose three of these functions under property names.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.response.Playground
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.PostsRecommendContent
import com.synelor.ducduc.network.response.RichTag
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.getUUID

/**
 * uid is the only parameter without a default, so JSON lacking "uid" cannot be decoded. A missing
 * "user" yields a placeholder UserModel filled with "0" values. fakeId gets a new getUUID() for
 * each instance and, as a constructor property, takes part in equals and hashCode, so two decodes
 * of the same JSON are not equal. publicVisible and communityVisible default to true. parent,
 * entryPointPost and carriagePost nest further PostModel objects, and isLocal and entryPostId can
 * be reassigned after construction.
 */
@JsonClass(generateAdapter = true)
data class PostModel constructor(
    val cover: String? = null,
    @Json(name = "like_detail")
    val likeDetail: Map<String, LikeDetailItem>? = null,
    val timestamp: Long = 0,
    @Json(name = "cover_width")
    val coverWidth: Int? = null,
    @Json(name = "cover_height")
    val coverHeight: Int? = null,
    @Json(name = "origin_cover")
    val originCover: String? = null,
    @Json(name = "origin_cover_width")
    val originCoverWidth: Int? = null,
    @Json(name = "origin_cover_height")
    val originCoverHeight: Int? = null,
    val status: String? = null,
    @Json(name = "playground_id")
    val playgroundId: String? = null,
    @Json(name = "playground")
    val playground: Playground? = null,
    val title: String? = null,
    val tags: List<String> = emptyList(),
    val kind: String? = null,
    @Json(name = "topic_type") val topicType: String? = null,
    @Json(name = "parent_id") val parentId: String? = null,
    @Json(name = "topic_id") val topicId: String? = null,
    val remixable: Boolean? = null,
    @Json(name = "public_visible")
    val publicVisible: Boolean? = true,
    @Json(name = "community_visible")
    val communityVisible: Boolean? = true,
    @Json(name = "family_id")
    val familyId: String? = null,
    @Json(name = "conjure_npc")
    val conjureNpc: Npc? = null,
    @Json(name = "author_npc")
    val authorNpc: Npc? = null,
    @Json(name = "has_text")
    val hasText: Boolean? = null,
    @Json(name = "has_sticker")
    val hasSticker: Boolean? = null,
    @Json(name = "has_background")
    val hasBackground: Boolean? = null,
    @Json(name = "template_id")
    val templateId: String? = null,
    @Json(name = "time_consumed")
    val timeConsumed: Int? = null,
    @Json(name = "score")
    val score: Int? = null,
    @Json(name = "rich_tags")
    val richTags: List<RichTag>? = null,
    @Json(name = "comment_count")
    val commentCount: Long? = null,
    val videos: Map<String, String>? = null,
    @Json(name = "video_cover")
    val videoCover: String? = null,
    @Json(name = "modify_timestamp")
    val modifyTimestamp: Long? = null,
    /// 点赞类型
    @Json(name = "like_types")
    val likeTypes: List<String>? = null,
    @Json(name = "like_icons")
    val likeIcons: List<String>? = null,
    /// 是否草稿
    val draft: Boolean? = false,
    /// 是否教学帖
    val tutorial: Boolean? = false,
    /// 是否是模拟数据
    val mock: Boolean? = false,
    override val fakeId: String = getUUID(),
    @Json(name = "uid") override val uid: String,
    @Json(name = "user")
    override val userInfo: UserModel = UserModel("0", "0", "0", "0", "0", "0", false, false, 0, 0, 0),
    @Json(name = "content")
    override val content: PostContent? = null,
    @Json(name = "like_number")
    override val likeNumber: Int = 0,
    @Json(name = "share_number")
    override val shareNumber: Int = 0,
    @Json(name = "comment_number")
    override val commentNumber: Int = 0,
    @Json(name = "text") override val text: String? = null,
    @Json(name = "elements") override val elements: List<PostElement>? = null,

    @Json(name = "create_time")
    override val createTime: Long = 0,
    @Json(name = "publish_time")
    override val publishTime: Long = 0,
    @Json(name = "update_time")
    override val updateTime: Long = 0,
    @Json(name = "god") override val god: Boolean? = null,
    @Json(name = "god_remix") override val godRemix: GodRemix? = null,
    @Json(name = "same_style_remixes") override val sameStyleRemixes: SameStyleRemixes? = null,
    @Json(name = "refer_user") val referUserInfo: UserModel? = null,
    @Json(name = "state") override val state: PostState? = null,
    @Json(name = "children_number") val childrenNumber: Int? = 0,
    val parent: PostModel? = null,
    @Json(name = "entry_point_post") val entryPointPost: PostModel? = null,
    @Json(name = "carriage_post") val carriagePost: PostModel? = null,
    var isLocal: Boolean = false,
    override var entryPostId: String? = null,
) : PostsRecommendContent, IPostModel {

    /// 有父帖即为评论
    fun isComment(): Boolean = parent != null

    // The comparison is exact and case-sensitive; a null status gives false.
    fun isOnline(): Boolean = status == "online"
}

fun PostModel.getDetailKind() = ""

/**
 * Emptiness is tested on the trimmed title, but the untrimmed title is what gets cut to 20
 * characters. Example: title "  Hi  " returns "  Hi  ", while a whitespace-only title falls
 * through to the first 20 characters of text, or "" when text is null.
 */
fun PostModel.getTitleOrText(): String {
    return title?.trim()?.takeIf{ it.isNotEmpty() }?.run { title?.take(20) } ?: text?.take(20) ?: ""
}

/**
 * The list's order sets the order of getPreviewVideos' results whenever likeTypes is null; both
 * consumers drop its "Like" entry.
 */
val defaultTypes = listOf("Like", "Flower", "What", "Bomb", "Boxing", "Ghost", "Giraffe", "Golden", "FerrisWheel")

/**
 * Gives one URL per type except "Like" that has a video, in type order. defaultTypes applies
 * when likeTypes is null.
 */
fun PostModel.getPreviewVideos(): List<String> {
    // The prefix is joined by plain string concatenation, and a null videos map yields an empty
    // list. Example: likeTypes ["Like","Flower","Bomb"] with videos {"Bomb":"b.mp4"} gives
    // [urlPrefix + "b.mp4"].
    return (likeTypes ?: defaultTypes).filter { it != "Like" }.mapNotNull { type -> videos?.get(type)?.let { urlPrefix + it } }
}

/**
 * Types missing from likeDetail, or a null likeDetail, add 0. Example: types
 * ["Like","Flower","Bomb"] with Flower count 3 and Bomb count 5 sum to 8; any Like count is
 * excluded.
 */
fun PostModel.getVideoPlayNum(): Long {
    return (likeTypes ?: defaultTypes)
        .filter { it != "Like" }
        .sumOf { likeDetail?.get(it)?.count ?: 0L }
}

fun PostModel.getRatio(): Float {
    return when{
        // Once originCover is set, missing origin dimensions give 1f and cover's dimensions are
        // not consulted. Float division means a zero height gives Infinity, or NaN for 0/0.
        // Example: 600×900 gives 0.6667.
        originCover != null -> originCoverWidth?.let { width -> originCoverHeight?.let { height -> width.toFloat() / height } } ?: 1f
        cover != null -> coverWidth?.let { width -> coverHeight?.let { height -> width.toFloat() / height } } ?: 1f
        else -> 1f
    }
}

fun PostModel.isVideo(): Boolean {
    // Only videoCover decides this; the videos map is not checked.
    return videoCover != null
}

fun PostModel.isConjureNPC(): Boolean {
    // kind must equal "ImageText" exactly, and only authorNpc is checked; conjureNpc plays no
    // part.
    return (kind == PostKind.IMAGE_TEXT && this.authorNpc != null)
}

fun getRelatedRatioExclude34(data: Float): String{
    return when {
        // Example: 0.75 gives "2:3" here but "3:4" from getRelatedRatio.
        data < 0.8f -> "2:3"
        else -> "1:1"
    }
}

fun getRelatedRatio(data: Float): String {
    return when {
        // Example: 0.6667 gives "2:3", 0.75 gives "3:4", and any ratio of 0.8 or more, landscape
        // included, gives "1:1". NaN fails both comparisons, so it gives "1:1".
        data < 0.7f -> "2:3"
        data < 0.8f -> "3:4"
        else -> "1:1"
    }
}

fun PostModel.getRatioText(): String? {
    return when {
        // Same cover selection as getRatio, but missing dimensions give null instead of a 1f
        // ratio.
        originCover != null -> originCoverWidth?.let { width -> originCoverHeight?.let { height ->
            width.toFloat().div(height) } }?.let {  getRelatedRatio(it) }
        cover != null -> coverWidth?.let { width -> coverHeight?.let { height ->
            width.toFloat().div(height) } }?.let {  getRelatedRatio(it) }
        else -> null
    }
}


fun PostModel.getRatioTextExclude34(): String? {
    return when {
        // Same as getRatioText except that ratios in the 3:4 band map to "2:3".
        originCover != null -> originCoverWidth?.let { width -> originCoverHeight?.let { height -> width.toFloat().div(height) } }?.let {  getRelatedRatioExclude34(it) }
        cover != null -> coverWidth?.let { width -> coverHeight?.let { height -> width.toFloat().div(height) } }?.let {  getRelatedRatioExclude34(it) }
        else -> null
    }
}

fun PostModel.getCover(): String?{
    return when{
        this.originCover != null -> originCover
        else -> cover
    }
}

fun PostModel.getRefIds(): List<String>{
    // Items with a null relatedId are dropped, so this list can be shorter than getRefNums().
    return this.content?.userReferenceImagesV2.orEmpty().mapNotNull { it.relatedId }
}

fun PostModel.getRefNums(): Int{
    // Counts every V2 item, including those without a relatedId; a null content or list gives 0.
    return this.content?.userReferenceImagesV2?.size ?: 0
}

/**
 * Property forms of getRatio, getTitleOrText and getPreviewVideos, under the names the screens
 * import (com.synelor.ducduc.network.model.ratio …).
 */
val PostModel.ratio: Float
    @JvmName("ratioOf") get() = getRatio()

val PostModel.titleOrText: String
    @JvmName("titleOrTextOf") get() = getTitleOrText()

val PostModel.previewVideos: List<String>
    @JvmName("previewVideosOf") get() = getPreviewVideos()
