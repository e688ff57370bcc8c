package com.synelor.ducduc.network.model

import com.synelor.ducduc.urlPrefix

fun PostModel.getDetailKind() = ""

fun PostModel.getTitleOrText(): String {
    // Trimming only decides whether the title is empty, and the untrimmed title is what gets cut
    // to 20 chars. A blank or null title falls back to text, then to "".
    return title?.trim()?.takeIf{ it.isNotEmpty() }?.run { title?.take(20) } ?: text?.take(20) ?: ""
}

val defaultTypes = listOf("Like", "Flower", "What", "Bomb", "Boxing", "Ghost", "Giraffe", "Golden", "FerrisWheel")

/**
 * Gives one URL per type except "Like", in type order. defaultTypes applies when likeTypes is
 * null.
 */
fun PostModel.getPreviewVideos(): List<String> {
    return (likeTypes ?: defaultTypes).filter { it != "Like" }.map { urlPrefix + videos?.get(it) }
}

fun PostModel.getVideoPlayNum(): Long {
    // A type with no likeDetail entry counts as 0, and "Like" is left out as in getPreviewVideos.
    return (likeTypes ?: defaultTypes)
        .filter { it != "Like" }
        .sumOf { likeDetail?.get(it)?.count ?: 0L }
}

fun PostModel.getRatio(): Float {
    return when{
        // Once originCover is set, only its dimensions count. If one is missing the result is 1f,
        // not cover's ratio.
        originCover != null -> originCoverWidth?.let { width -> originCoverHeight?.let { height -> width.toFloat() / height } } ?: 1f
        cover != null -> coverWidth?.let { width -> coverHeight?.let { height -> width.toFloat() / height } } ?: 1f
        else -> 1f
    }
}

fun PostModel.isVideo(): Boolean {
    return videoCover != null
}

fun PostModel.isConjureNPC(): Boolean {
    return (kind == PostKind.IMAGE_TEXT && this.authorNpc != null)
}

/**
 * Same as getRelatedRatio with the 3:4 band folded into 2:3, so 0.75 gives "2:3".
 */
fun getRelatedRatioExclude34(data: Float): String{
    return when {
        data < 0.8f -> "2:3"
        else -> "1:1"
    }
}

/**
 * Width/height bands are: below 0.7 is 2:3, 0.7 up to 0.8 is 3:4, and anything else is 1:1. So
 * 0.75 gives "3:4".
 */
fun getRelatedRatio(data: Float): String {
    return when {
        data < 0.7f -> "2:3"
        data < 0.8f -> "3:4"
        else -> "1:1"
    }
}

/**
 * Unlike getRatio, missing dimensions give null rather than a 1:1 default.
 */
fun PostModel.getRatioText(): String? {
    return when {
        originCover != null -> originCoverWidth?.let { width -> originCoverHeight?.let { height ->
            width.toFloat().div(height) } }?.let {  getRelatedRatio(it) }
        cover != null -> coverWidth?.let { width -> coverHeight?.let { height ->
            width.toFloat().div(height) } }?.let {  getRelatedRatio(it) }
        else -> null
    }
}


fun PostModel.getRatioTextExclude34(): String? {
    return when {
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

/**
 * Items with no relatedId are dropped, so this list can be shorter than getRefNums.
 */
fun PostModel.getRefIds(): List<String>{
    return this.content?.userReferenceImagesV2.orEmpty().mapNotNull { it.relatedId }
}

fun PostModel.getRefNums(): Int{
    return this.content?.userReferenceImagesV2?.size ?: 0
}
