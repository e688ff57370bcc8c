/*
 * Builds analytics events and hands them to the AppLog SDK. InitReport configures and starts the
 * SDK. Each reporting function puts its parameters into a fresh JSONObject and passes it, with an
 * event name, to the private sendEvent, which logs the name and calls AppLog.onEventV3. The fill
 * helpers copy fields of shared models (posts, users, tool state, activities, play content,
 * toasts, popups) into the caller's object, so many events carry the same key set; they guard many
 * nullable fields with ?.let and leave the key out when null. Keys written later replace earlier
 * ones with the same name, so the order of direct puts and fill calls decides what an event
 * carries where they share a key. Functions with a try block catch JSONException and only print
 * its stack trace, while functions without one let it reach the caller.
 */
package com.synelor.ducduc.utils

import android.content.Context
import android.util.Log

import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.bytedance.applog.encryptor.EncryptorUtil
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.response.ActivityNotificationResponse
import com.synelor.ducduc.network.response.PlayContent
import com.synelor.ducduc.network.response.UserInfo
import com.synelor.ducduc.ui.screens.post.IPostModel

import org.json.JSONException
import org.json.JSONObject

/**
 * Every setting is applied to the config before AppLog.init receives it together with the given
 * context. All reporting in this file goes through the AppLog instance that this call sets up.
 */
fun InitReport(context: Context) {
    val authConfig =
        InitConfig("YOUR_APP_ID", "app-android")
    // Registers a callback that passes each byte array and length the SDK supplies to
    // EncryptorUtil.encrypt and returns that call's result.
    authConfig.setEncryptor { bytes, len -> EncryptorUtil.encrypt(bytes, len) }
    authConfig.setUriConfig(UriConfig.createByDomain("https://gator.volces.com", null))
    authConfig.setAbEnable(true)
    authConfig.setAutoStart(true)
    authConfig.setVersion("2.3.0")
    authConfig.setTrackCrashType(1)
    AppLog.init(context, authConfig)
}

/**
 * Every reporting function in this file ends here. It writes the event name to the debug log, then
 * forwards the name and the parameter object to AppLog.onEventV3. Callers finish all their puts
 * before calling it, so the object is complete when the SDK receives it.
 */
private fun sendEvent(
    eventName: String,
    params: JSONObject
) {
    Log.d("ReporterUils", "sendEvent=${eventName}");
    AppLog.onEventV3(eventName, params)
}

/**
 * Sends page and post_id, and adds tab only when page is exactly feed_page. For example, page
 * feed_page with tab hot sends three keys, while page profile_page ignores tab and sends two. A
 * null tab reaches put(String, Object), which in org.json removes the key, so it is left out; the
 * default empty string is sent as an empty tab.
 */
fun reportClickPost(page: String, postId: String, tab: String? = "") {
    val paramsObj = JSONObject()
    paramsObj.put("page", page)
    if (page == "feed_page") {
        paramsObj.put("tab", tab)
    }
    paramsObj.put("post_id", postId)
    sendEvent("click_post", paramsObj)
}

/**
 * element_id, element_type and material_count are always sent. template_id is added only for a
 * non-null, non-empty templateId, so both null and the default empty string leave it out.
 */
fun reportShowIngredient(elementId: String, elementType: String, materialCount: Int, templateId: String? = "") {
    val paramsObj = JSONObject()
    paramsObj.put("element_id", elementId)
    paramsObj.put("element_type", elementType)
    paramsObj.put("material_count", materialCount)
    if (!templateId.isNullOrEmpty()) {
        paramsObj.put("template_id", templateId)
    }
    sendEvent("show_ingredient", paramsObj)
}

fun reportElementDetailPage(elementId: String) {
    val paramsObj = JSONObject()
    paramsObj.put("element_id", elementId)
    sendEvent("enter_element_detail_page", paramsObj)
}

/**
 * Magic info keys are written first, then post keys. A null update adds no post keys. Both helpers
 * catch their own JSONException, so a failed put inside them stops only that helper's filling, and
 * the event is still sent with the keys written so far.
 */
fun ReportCancelNpcComment(update: PostModel?, magicInfo: MagicInfo) {
    try {
        val paramsObj = JSONObject()
        fillMagicInfo(paramsObj, magicInfo);
        fillUpdateInfo(paramsObj, update)
        sendEvent("cancel_npc_comment", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Seven keys are always present: template_id, num_references, has_prompt, remix, success, manual
 * and has_text. parent_kind, parent_id, ratio, from_tab and parent_is_video are each added only
 * when non-null. With no parent and the default fromTab and ratio, the event has exactly the seven
 * fixed keys.
 */
fun ReportConjureArtwork(
    templateId: String,
    numRef: Int,
    hasPrompt: Boolean,
    remix: Boolean,
    parentKind: String?,
    parentId: String?,
    success: Boolean,
    manual: Boolean,
    hasText: Boolean,
    fromTab: String? = null,
    ratio: String? = null,
    parentIsVideo: Boolean?,
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("template_id", templateId)
        paramsObj.put("num_references", numRef)
        paramsObj.put("has_prompt", hasPrompt)
        paramsObj.put("remix", remix)
        if (parentKind != null) {
            paramsObj.put("parent_kind", parentKind)
        }
        if (parentId != null) {
            paramsObj.put("parent_id", parentId)
        }
        paramsObj.put("success", success)
        paramsObj.put("manual", manual)
        if (ratio != null) {
            paramsObj.put("ratio", ratio)
        }
        if (fromTab != null) {
            paramsObj.put("from_tab", fromTab)
        }
        if (parentIsVideo != null) {
            paramsObj.put("parent_is_video", parentIsVideo)
        }
        paramsObj.put("has_text", hasText)
        sendEvent("conjure", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Builds the same key set as ReportCancelNpcComment, in the same order, and sends it under
 * confirm_npc_comment.
 */
fun ReportConfirmNpcComment(update: PostModel?, magicInfo: MagicInfo) {
    try {
        val paramsObj = JSONObject()
        fillMagicInfo(paramsObj, magicInfo);
        fillUpdateInfo(paramsObj, update)
        sendEvent("confirm_npc_comment", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportGrantPermission() {
    try {
        val paramsObj = JSONObject()
        sendEvent("grant_permission", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * The channel integer is reported under the key source, and isNew under is_new.
 */
fun ReportLogin(channel: Int, isNew: Boolean) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("source", channel)
        paramsObj.put("is_new", isNew)
        sendEvent("login", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun reportPostDetailPage(postId: String) {
    val paramsObj = JSONObject()
    paramsObj.put("post_id", postId)
    sendEvent("enter_post_detail_page", paramsObj)
}

/**
 * index goes out as remix_menu_depth and commentIndex as comment_depth. The post keys from
 * fillUpdateInfo are added after these five keys. A NaN or infinite timeBrowsing makes put throw
 * JSONException; the catch prints it and no event is sent.
 */
fun ReportLikeComment(update: PostModel?, index: Int, commentNumber: Int, timeBrowsing: Float, commentIndex: Int, delete: Boolean) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("remix_menu_depth", index)
        paramsObj.put("comment_number", commentNumber)
        paramsObj.put("time_browsing", timeBrowsing)
        paramsObj.put("comment_depth", commentIndex)
        paramsObj.put("delete", delete)
        fillUpdateInfo(paramsObj, update)
        sendEvent("like_comment", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun reportMainButton() {
    sendEvent("click_main_button", JSONObject())
}

/**
 * clickType is sent under the key action.
 */
fun reportCreationButton(clickType: String) {
    val paramsObj = JSONObject()
    paramsObj.put("action", clickType)
    sendEvent("click_creation_button", paramsObj)
}

/**
 * fileType is sent under tab, and the event name is upload_image whatever the file type. pageType
 * defaults to creation_page.
 */
fun reportUploadFile(fileType: String, pageType: String = "creation_page") {
    val paramsObj = JSONObject()
    paramsObj.put("page", pageType)
    paramsObj.put("tab", fileType)
    sendEvent("upload_image", paramsObj)
}

fun reportGenerateButton(page: String, action: String) {
    val paramsObj = JSONObject()
    paramsObj.put("page", page)
    paramsObj.put("action", action)
    sendEvent("click_generate_button", paramsObj)
}

@Throws(JSONException::class)
fun reportPublishButton(elementCount: Int, aiElementCount: Int) {
    val paramsObj = JSONObject()
    paramsObj.put("element_count", elementCount)
    paramsObj.put("ai_element_count", aiElementCount)
    sendEvent("click_publish_button", paramsObj)
}

/**
 * Has no try block, so any JSONException from put propagates to the caller. is_success is sent as
 * passed.
 */
fun reportPublishPost(elementCount: Int, aiElementCount: Int, isSuccess: Boolean) {
    val paramsObj = JSONObject()
    paramsObj.put("element_count", elementCount)
    paramsObj.put("ai_element_count", aiElementCount)
    paramsObj.put("is_success", isSuccess)
    sendEvent("publish_post", paramsObj)
}


/**
 * Follows the same page/tab/post_id rule as reportClickPost under the name show_post: tab is
 * written only when page is feed_page, and a null tab is dropped by put.
 */
fun reportShowPost(page: String, postId: String, tab: String? = "") {
    val paramsObj = JSONObject()
    paramsObj.put("page", page)
    if (page == "feed_page") {
        paramsObj.put("tab", tab)
    }
    paramsObj.put("post_id", postId)
    sendEvent("show_post", paramsObj)
}

/**
 * depth is typed as Number, so any numeric value goes through the generic put. The four nullable
 * parameters each add their key only when non-null. Unlike ReportConjureArtwork, this event
 * carries depth and no success, manual, ratio or has_text.
 */
fun ReportSelectTemplate(
    templateId: String,
    numRef: Int,
    hasPrompt: Boolean,
    remix: Boolean,
    parentKind: String?,
    parentId: String?,
    depth: Number,
    fromTab: String? = null,
    parentIsVideo: Boolean?,
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("template_id", templateId)
        paramsObj.put("num_references", numRef)
        paramsObj.put("has_prompt", hasPrompt)
        paramsObj.put("remix", remix)
        paramsObj.put("depth", depth)
        if (parentKind != null) {
            paramsObj.put("parent_kind", parentKind)
        }
        if (parentId != null) {
            paramsObj.put("parent_id", parentId)
        }
        if (fromTab != null) {
            paramsObj.put("from_tab", fromTab)
        }
        if (parentIsVideo != null) {
            paramsObj.put("parent_is_video", parentIsVideo)
        }
        sendEvent("select_template", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * The name property of value is what goes out as enter_from.
 */
fun ReportEnterCreationPage(value: EnterCreationPageType) {
    val paramsObj = JSONObject()
    paramsObj.put("enter_from", value.name)
    sendEvent("enter_creation_page", paramsObj)
}

fun reportPushPage() {
    sendEvent("enter_publish_page", JSONObject())
}

/**
 * Activity keys come first, then user keys, then channel. fillUserInfo returns at once for a null
 * user, so only the activity keys and channel are sent in that case.
 */
fun ReportInviteUserToPlayActivity(activity: DucActivity, user: UserModel?,channel:String) {
    try {
        val paramsObj = JSONObject()
        fillActivityInfo(paramsObj, activity)
        fillUserInfo(paramsObj,user)
        paramsObj.put("channel",channel)
        sendEvent("invite_user_to_play_activity", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * index is sent as feed_depth and clickFrom as click_from, followed by the post keys from
 * fillUpdateInfo.
 */
fun ReportClickUpdate(update: PostModel?, index: Int, clickFrom: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("feed_depth", index)
        paramsObj.put("click_from", clickFrom)
        fillUpdateInfo(paramsObj, update)
        sendEvent("click_update", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends click_remix_button, the same name as both ReportClickRemixButton overloads. section_depth
 * is added only when sectionIndex is non-null, so a null sectionIndex gives the same keys as the
 * three-argument ReportClickRemixButton.
 */
fun ReportRecommendSectionClickRemixButton(
    update: PostModel?,
    index: Int,
    clickFrom: String,
    sectionIndex: Int?
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("feed_depth", index)
        if (sectionIndex != null) {
            paramsObj.put("section_depth", sectionIndex)
        }
        paramsObj.put("click_from", clickFrom)
        fillUpdateInfo(paramsObj, update)
        sendEvent("click_remix_button", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * In this overload index goes out as feed_depth.
 */
fun ReportClickRemixButton(update: PostModel?, index: Int, clickFrom: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("feed_depth", index)
        paramsObj.put("click_from", clickFrom)
        fillUpdateInfo(paramsObj, update)
        sendEvent("click_remix_button", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * This overload sends index as remix_menu_depth instead of feed_depth and adds comment_number and
 * time_browsing, all under click_remix_button. A NaN or infinite timeBrowsing makes put throw
 * JSONException; the catch prints it and the event is not sent.
 */
fun ReportClickRemixButton(
    update: PostModel?,
    index: Int,
    clickFrom: String,
    commentNumber: Int,
    timeBrowsing: Float
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("remix_menu_depth", index)
        paramsObj.put("click_from", clickFrom)
        paramsObj.put("comment_number", commentNumber)
        paramsObj.put("time_browsing", timeBrowsing)
        fillUpdateInfo(paramsObj, update)
        sendEvent("click_remix_button", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends index as feed_depth under click_tab. reportClickRecommendTab uses the same event name with
 * a tab string instead, so the two differ only in which key is present.
 */
fun ReportClickTab(index: Int) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("feed_depth", index)
        sendEvent("click_tab", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun reportClickRecommendTab(tab: String) {
    val paramsObj = JSONObject()
    paramsObj.put("tab", tab)
    sendEvent("click_tab", paramsObj)
}

/**
 * In this overload index becomes feed_depth. The five-argument overload below sends the same
 * like_update event with remix_menu_depth, comment_number and time_browsing instead.
 */
fun ReportLikeUpdate(update: PostModel?, index: Int, likeType: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("feed_depth", index)
        paramsObj.put("like_type", likeType)
        fillUpdateInfo(paramsObj, update)
        sendEvent("like_update", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Has no try block, so a failing put propagates to the caller. All three keys are always written.
 */
fun reportCommentButton(commentPostId: String, elementCount: Int, aiElementCount: Int) {
    val paramsObj = JSONObject()
    paramsObj.put("comment_post_id", commentPostId)
    paramsObj.put("element_count", elementCount)
    paramsObj.put("ai_element_count", aiElementCount)
    sendEvent("click_comment_button", paramsObj)
}

@Throws(JSONException::class)
fun reportCommentPost(commentPostId: String, elementCount: Int, aiElementCount: Int, isSuccess: Boolean) {
    val paramsObj = JSONObject()
    paramsObj.put("comment_post_id", commentPostId)
    paramsObj.put("element_count", elementCount)
    paramsObj.put("ai_element_count", aiElementCount)
    paramsObj.put("is_success", isSuccess)
    sendEvent("comment_post", paramsObj)
}

/**
 * collect_post and like_post below build identical delete/post_id key sets and differ only in the
 * event name.
 */
fun reportCollectPost(postId: String, delete: Boolean) {
    val paramsObj = JSONObject()
    paramsObj.put("delete", delete)
    paramsObj.put("post_id", postId)
    sendEvent("collect_post", paramsObj)
}

fun reportLikePost(postId: String, delete: Boolean) {
    val paramsObj = JSONObject()
    paramsObj.put("delete", delete)
    paramsObj.put("post_id", postId)
    sendEvent("like_post", paramsObj)
}


/**
 * In this overload index becomes remix_menu_depth, and likeType is sent as like_type after the
 * browsing keys.
 */
fun ReportLikeUpdate(
    update: PostModel?,
    index: Int,
    commentNumber: Int,
    timeBrowsing: Float,
    likeType: String
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("remix_menu_depth", index)
        paramsObj.put("comment_number", commentNumber)
        paramsObj.put("time_browsing", timeBrowsing)
        paramsObj.put("like_type", likeType)
        fillUpdateInfo(paramsObj, update)
        sendEvent("like_update", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Has the same shape as the five-argument like_update overload, with delete in place of like_type,
 * sent under collect_update.
 */
fun ReportCollectUpdate(
    update: PostModel?,
    index: Int,
    commentNumber: Int,
    timeBrowsing: Float,
    delete: Boolean
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("remix_menu_depth", index)
        paramsObj.put("comment_number", commentNumber)
        paramsObj.put("time_browsing", timeBrowsing)
        paramsObj.put("delete", delete)
        fillUpdateInfo(paramsObj, update)
        sendEvent("collect_update", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Both refer parameters default to null, and each adds its key only when given. referCommentIndex
 * goes out as refer_comment_depth, and referCommentId as refer_comment_id.
 */
fun ReportComment(
    update: PostModel?,
    index: Int,
    commentNumber: Int,
    timeBrowsing: Float,
    referCommentId: String? = null,
    referCommentIndex: Int? = null
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("remix_menu_depth", index)
        paramsObj.put("comment_number", commentNumber)
        paramsObj.put("time_browsing", timeBrowsing)
        if (referCommentId != null) {
            paramsObj.put("refer_comment_id", referCommentId)
        }
        if (referCommentIndex != null) {
            paramsObj.put("refer_comment_depth", referCommentIndex)
        }
        fillUpdateInfo(paramsObj, update)
        sendEvent("comment", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * channel is always written, and the post keys from fillUpdateInfo follow it.
 */
fun ReportShareUpdate(
    update: PostModel?,
    index: Int,
    commentNumber: Int,
    timeBrowsing: Float,
    channel: String
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("remix_menu_depth", index)
        paramsObj.put("comment_number", commentNumber)
        paramsObj.put("time_browsing", timeBrowsing)
        paramsObj.put("channel", channel)
        fillUpdateInfo(paramsObj, update)
        sendEvent("share_update", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * In this post-based overload, index becomes remix_menu_depth and source becomes follow_from.
 * Author fields come from the post through fillUpdateInfo as user_id, user_name and followed.
 */
fun ReportFollowUser(update: PostModel?, index: Int, delete: Boolean, source: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("remix_menu_depth", index)
        paramsObj.put("delete", delete)
        paramsObj.put("follow_from", source)
        fillUpdateInfo(paramsObj, update)
        sendEvent("follow_user", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * This user-based overload of follow_user has no depth key. Its user fields come from
 * fillUserInfo, whose keys (name, follow) differ from those of the post-based overload (user_name,
 * followed).
 */
fun ReportFollowUser(user: UserModel?, delete: Boolean, source: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("delete", delete)
        paramsObj.put("follow_from", source)
        fillUserInfo(paramsObj, user)
        sendEvent("follow_user", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * commentDepth is sent as comment_depth and isFold as is_fold. This event has no remix_menu_depth.
 */
fun ReportFoldRemixMenu(
    update: PostModel?,
    commentNumber: Int,
    commentDepth: Int,
    isFold: Boolean,
    timeBrowsing: Float
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("comment_number", commentNumber)
        paramsObj.put("comment_depth", commentDepth)
        paramsObj.put("is_fold", isFold)
        paramsObj.put("time_browsing", timeBrowsing)
        fillUpdateInfo(paramsObj, update)
        sendEvent("fold_remix_menu", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends remix_menu_depth and time_browsing, followed by the post keys. A null update leaves only
 * these two keys.
 */
fun ReportExitUpdateBrowsing(update: PostModel?, index: Int, timeBrowsing: Float) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("remix_menu_depth", index)
        paramsObj.put("time_browsing", timeBrowsing)
        fillUpdateInfo(paramsObj, update)
        sendEvent("exit_update_browsing", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * All four keys are always written, so every parameter shows up in the event.
 */
fun ReportClickTopic(
    tab: String,
    topicType: String,
    topicId: String,
    title: String,
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("tab", tab)
        paramsObj.put("topic_type", topicType)
        paramsObj.put("topic_id", topicId)
        paramsObj.put("title", title)
        sendEvent("click_topic", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * time_consumed is left out when timeConsumed is null. remix and kind are always present.
 */
fun ReportSelectKindInPreCanvas(
    timeConsumed: Float?,
    remix: Boolean,
    kind: String,
) {
    try {
        val paramsObj = JSONObject()
        if (timeConsumed != null) {
            paramsObj.put("time_consumed", timeConsumed)
        }
        paramsObj.put("remix", remix)
        paramsObj.put("kind", kind)
        sendEvent("select_kind_in_pre_canvas", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportSelectCanvasKind(
    timeConsumed: Float?,
    remix: Boolean,
) {
    try {
        val paramsObj = JSONObject()
        if (timeConsumed != null) {
            paramsObj.put("time_consumed", timeConsumed)
        }
        paramsObj.put("remix", remix)
        sendEvent("select_canvas_kind", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportEnterPreCanvas() {
    try {
        val paramsObj = JSONObject()
        sendEvent("enter_pre_canvas", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportExitPreCanvas(timeConsumed: Float, remix: Boolean) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("time_consumed", timeConsumed)
        paramsObj.put("remix", remix)
        sendEvent("exit_pre_canvas", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * uid is the only optional key here. source, kind, topic_type and topic_id are always written.
 */
fun ReportEnterCanvas(
    source: String,
    kind: String,
    topicType: String,
    topicId: String,
    uid: String?,
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("source", source)
        paramsObj.put("kind", kind)
        paramsObj.put("topic_type", topicType)
        paramsObj.put("topic_id", topicId)
        if (uid != null) {
            paramsObj.put("uid", uid)
        }
        sendEvent("enter_canvas", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * success and time_consumed are put before fillToolsInfo adds the tool state keys.
 */
fun ReportRefineWork(tool: ToolProps, success: Boolean, timeConsumed: Float) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("success", success)
        paramsObj.put("time_consumed", timeConsumed)
        fillToolsInfo(paramsObj, tool)
        sendEvent("refine_work", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportActivateCanvas(tool: ToolProps, behaviour: String, timeWaiting: Float) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("behaviour", behaviour)
        paramsObj.put("time_waiting", timeWaiting)
        fillToolsInfo(paramsObj, tool)
        sendEvent("activate_canvas", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportAddSticker(tool: ToolProps) {
    try {
        val paramsObj = JSONObject()
        fillToolsInfo(paramsObj, tool)
        sendEvent("add_sticker", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportAddText(tool: ToolProps) {
    try {
        val paramsObj = JSONObject()
        fillToolsInfo(paramsObj, tool)
        sendEvent("add_text", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportAddBgImage(tool: ToolProps) {
    try {
        val paramsObj = JSONObject()
        fillToolsInfo(paramsObj, tool)
        sendEvent("add_bg_image", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportSwitchBgColor(tool: ToolProps, color: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("bg_color", color)
        fillToolsInfo(paramsObj, tool)
        sendEvent("switch_bg_color", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportSwitchCanvasRatio(tool: ToolProps, ratio: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("ratio", ratio)
        fillToolsInfo(paramsObj, tool)
        sendEvent("switch_canvas_ratio", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * graffitiEmpty goes out as is_graffiti_empty and draftSaved as save_draft, followed by the tool
 * keys.
 */
fun ReportExitCanvas(tool: ToolProps, graffitiEmpty: Boolean, draftSaved: Boolean, undoCount: Int) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("is_graffiti_empty", graffitiEmpty)
        paramsObj.put("save_draft", draftSaved)
        paramsObj.put("undo_count", undoCount)
        fillToolsInfo(paramsObj, tool)
        sendEvent("exit_canvas", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends click_publish_button, the same name as reportPublishButton, but with tool keys instead of
 * element counts.
 */
fun ReportClickPublishButton(tool: ToolProps) {
    try {
        val paramsObj = JSONObject()
        fillToolsInfo(paramsObj, tool)
        sendEvent("click_publish_button", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportClearCanvas(tool: ToolProps) {
    try {
        val paramsObj = JSONObject()
        fillToolsInfo(paramsObj, tool)
        sendEvent("clear_canvas", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportSwitchSeed(tool: ToolProps) {
    try {
        val paramsObj = JSONObject()
        fillToolsInfo(paramsObj, tool)
        sendEvent("switch_seed", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportApplyArtworkToDoodle(tool: ToolProps) {
    try {
        val paramsObj = JSONObject()
        fillToolsInfo(paramsObj, tool)
        sendEvent("apply_artwork_to_doodle", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * ratio defaults to -1f, not null, so a call that omits it still sends keep_area_ratio as -1.0.
 * Only an explicit null leaves the key out.
 */
fun ReportUpdateKeepBrush(tool: ToolProps, ratio: Float? = -1f) {
    try {
        val paramsObj = JSONObject()
        if (ratio != null) {
            paramsObj.put("keep_area_ratio", ratio)
        }
        fillToolsInfo(paramsObj, tool)
        sendEvent("update_keep_brush", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * type is sent under reference_type.
 */
fun ReportAddReference(tool: ToolProps, type: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("reference_type", type)
        fillToolsInfo(paramsObj, tool)
        sendEvent("add_reference", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportChangePrompt(tool: ToolProps) {
    try {
        val paramsObj = JSONObject()
        fillToolsInfo(paramsObj, tool)
        sendEvent("change_prompt", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportSwitchGenerationStatus(tool: ToolProps, generationStatus: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("generation_status", generationStatus)
        fillToolsInfo(paramsObj, tool)
        sendEvent("switch_generation_status", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * The three timings and success are each written under their own key, and the tool keys follow.
 */
fun ReportGenerationImage(
    tool: ToolProps,
    processingTimeConsumed: Float,
    generationTimeConsumed: Float,
    success: Boolean,
    totalTimeConsumed: Float
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("processing_time_consumed", processingTimeConsumed)
        paramsObj.put("generation_time_consumed", generationTimeConsumed)
        paramsObj.put("success", success)
        paramsObj.put("total_time_consumed", totalTimeConsumed)
        fillToolsInfo(paramsObj, tool)
        sendEvent("generation_image", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends toggle_conjure_npc, with npcId as npc_id and conjured as given.
 */
fun ReportConjureNpc(tool: ToolProps, npcId: String, conjured: Boolean) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("npc_id", npcId)
        paramsObj.put("conjured", conjured)
        fillToolsInfo(paramsObj, tool)
        sendEvent("toggle_conjure_npc", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * text is the only optional argument. tags is handed to put as the List object itself; nothing
 * here converts it into a JSONArray.
 */
fun ReportPublishWork(
    tool: ToolProps,
    title: String,
    text: String?,
    tags: List<String>,
    visibility: Boolean,
    remixable: Boolean,
    success: Boolean,
    npcId: String
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("npc_id", npcId)
        paramsObj.put("success", success)
        paramsObj.put("title", title)
        if (text != null) {
            paramsObj.put("text", text)
        }
        paramsObj.put("visibility", visibility)
        paramsObj.put("tags", tags)
        paramsObj.put("remixable", remixable)
        fillToolsInfo(paramsObj, tool)
        sendEvent("publish_work", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * timestamp is a Long and is sent as given; no unit conversion happens here.
 */
fun ReportClickMessage(
    messageId: String,
    catalogue: String,
    read: Boolean,
    timestamp: Long
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("message_id", messageId)
        paramsObj.put("catalogue", catalogue)
        paramsObj.put("read", read)
        paramsObj.put("timestamp", timestamp)
        sendEvent("click_message", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Same as ReportClickMessage but without catalogue, sent under click_system_message.
 */
fun ReportClickSystemMessage(
    messageId: String,
    read: Boolean,
    timestamp: Long
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("message_id", messageId)
        paramsObj.put("read", read)
        paramsObj.put("timestamp", timestamp)
        sendEvent("click_system_message", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends share_user with channel plus the user keys. reportShareUser below sends the same event
 * name with share_channel and user_id, so share_user arrives with two key sets.
 */
fun ReportShareUser(user: UserModel, channel: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("channel", channel)
        fillUserInfo(paramsObj, user)
        sendEvent("share_user", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Uses share_channel rather than channel, matching share_element and share_post.
 */
fun reportShareUser(shareChannel: String, userId: String) {
    val paramsObj = JSONObject()
    paramsObj.put("share_channel", shareChannel)
    paramsObj.put("user_id", userId)
    sendEvent("share_user", paramsObj)
}

fun reportShareElement(
    shareChannel: String,
    elementId: String,
    elementType: String
) {
    val paramsObj = JSONObject()
    paramsObj.put("share_channel", shareChannel)
    paramsObj.put("element_id", elementId)
    paramsObj.put("element_type", elementType)
    sendEvent("share_element", paramsObj)
}

fun reportSharePost(
    shareChannel: String,
    postId: String,
) {
    val paramsObj = JSONObject()
    paramsObj.put("share_channel", shareChannel)
    paramsObj.put("post_id", postId)
    sendEvent("share_post", paramsObj)
}

/**
 * index is optional. fillUserInfo adds the user keys last and adds none for a null user. The event
 * name is checkin.
 */
fun ReportDailyCheckIn(index: Int?, timeConsumed: Float, user: UserModel?) {
    try {
        val paramsObj = JSONObject()
        if (index != null) {
            paramsObj.put("index", index)
        }
        paramsObj.put("time_consumed", timeConsumed)
        fillUserInfo(paramsObj, user)
        sendEvent("checkin", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * isCheckedIn goes out under checkin. Both index and checkin are left out when null, while
 * time_consumed is always sent.
 */
fun ReportExitCheckIn(
    index: Int?,
    isCheckedIn: Boolean?,
    timeConsumed: Float,
    user: UserModel?
) {
    try {
        val paramsObj = JSONObject()
        if (index != null) {
            paramsObj.put("index", index)
        }
        if (isCheckedIn != null) {
            paramsObj.put("checkin", isCheckedIn)
        }
        paramsObj.put("time_consumed", timeConsumed)
        fillUserInfo(paramsObj, user)
        sendEvent("exit_checkin", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * invitation_code is added only when non-null, and the post keys from fillUpdateInfo follow it.
 */
fun ReportSavePoster(invitationCode: String?, timeConsumed: Float, post: PostModel?) {
    try {
        val paramsObj = JSONObject()
        if (invitationCode != null) {
            paramsObj.put("invitation_code", invitationCode)
        }
        paramsObj.put("time_consumed", timeConsumed)
        fillUpdateInfo(paramsObj, post)
        sendEvent("save_poster", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends save_picture, the same name as both ReportSavePicture overloads, with time_consumed plus
 * the post keys.
 */
fun ReportSaveArtwork(timeConsumed: Float, post: PostModel?) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("time_consumed", timeConsumed)
        fillUpdateInfo(paramsObj, post)
        sendEvent("save_picture", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Seven fields are written with no check: used, limit, user_title, user_prompt, caller_id,
 * caller_name and num_references. has_ref, parent_kind and parent_is_video are written only when
 * non-null. It catches JSONException itself, so a failure stops filling partway and the caller
 * still sends the event.
 */
fun fillMagicInfo(paramsObj: JSONObject, magicInfo: MagicInfo) {
    try {
        paramsObj.put("used", magicInfo.used)
        paramsObj.put("limit", magicInfo.limit)
        paramsObj.put("user_title", magicInfo.userTitle)
        paramsObj.put("user_prompt", magicInfo.userPrompt)
        paramsObj.put("caller_id", magicInfo.callerId)
        paramsObj.put("caller_name", magicInfo.callerName)
        paramsObj.put("num_references", magicInfo.numReferences)
        magicInfo.hasRef?.let {
            paramsObj.put("has_ref",it)
        }
        magicInfo.parentKind?.let {
            paramsObj.put("parent_kind",it)
        }
        magicInfo.parentIsVideo?.let {
            paramsObj.put("parent_is_video",it)
        }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Returns without touching paramsObj when user is null. Each field is written only when non-null.
 * The description is reduced to its length, so its text is never sent: a description of "hello"
 * becomes description_length 5.
 */
fun fillUserInfo(paramsObj: JSONObject, user: UserModel?) {
    if (user == null) return
    try {
        user.userId?.let { paramsObj.put("user_id", it) }
        user.userName?.let { paramsObj.put("name", it) }
        user.description?.let { paramsObj.put("description_length", it.length) }
        user.fansNumber?.let { paramsObj.put("fans_number", it) }
        user.followNumber?.let { paramsObj.put("follow_number", it) }
        user.likeNumber?.let { paramsObj.put("like_number", it) }
        user.dislike?.let { paramsObj.put("dislike", it) }
        user.follow?.let { paramsObj.put("follow", it) }
        user.currency?.let { paramsObj.put("currency", it) }
        user.invitationCode?.let { paramsObj.put("invitation_code", it) }
        user.inviteeNumber?.let { paramsObj.put("invitee_number", it) }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Writes the same keys as the UserModel overload, except that currency is absent and fans_number,
 * follow_number and like_number are written without a null check.
 */
fun fillUserInfo(paramsObj: JSONObject, user: UserInfo?) {
    if (user == null) return
    try {
        user.userId?.let { paramsObj.put("user_id", it) }
        user.userName?.let { paramsObj.put("name", it) }
        user.description?.let { paramsObj.put("description_length", it.length) }
        paramsObj.put("fans_number", user.fansNumber)
        paramsObj.put("follow_number", user.followNumber)
        paramsObj.put("like_number", user.likeNumber)
        user.dislike?.let { paramsObj.put("dislike", it) }
        user.follow?.let { paramsObj.put("follow", it) }
        user.invitationCode?.let { paramsObj.put("invitation_code", it) }
        user.inviteeNumber?.let { paramsObj.put("invitee_number", it) }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Copies tool state into paramsObj. source, ratio, time_consumed and kind are written
 * unconditionally; the other sixteen fields are written only when non-null. generationStatus
 * contributes its name, and hasBackground goes out as has_bg.
 */
fun fillToolsInfo(paramsObj: JSONObject, tool: ToolProps) {
    try {
        tool.uid?.let { paramsObj.put("uid", it) }
        paramsObj.put("source", tool.source)
        tool.topicType?.let { paramsObj.put("topic_type", it) }
        tool.topicId?.let { paramsObj.put("topic_id", it) }
        paramsObj.put("ratio", tool.ratio)
        tool.numStroke?.let { paramsObj.put("num_stroke", it) }
        paramsObj.put("time_consumed", tool.timeConsumed)
        paramsObj.put("kind", tool.kind)
        tool.parentKind?.let { paramsObj.put("parent_kind", it) }
        tool.parentId?.let { paramsObj.put("parent_id", it) }
        tool.hasBackground?.let { paramsObj.put("has_bg", it) }
        tool.hasStyleRef?.let { paramsObj.put("has_style_ref", it) }
        tool.hasCharacterRef?.let { paramsObj.put("has_character_ref", it) }
        tool.hasText?.let { paramsObj.put("has_text", it) }
        tool.hasSticker?.let { paramsObj.put("has_sticker", it) }
        tool.generationStatus?.let { paramsObj.put("generation_status", it.name) }
        tool.seed?.let { paramsObj.put("seed", it) }
        tool.width?.let { paramsObj.put("width", it) }
        tool.height?.let { paramsObj.put("height", it) }
        tool.parentIsVideo?.let { paramsObj.put("parent_is_video", it) }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Returns at once for a null post. It takes IPostModel, so the PostModel callers and
 * ReportPlayUpdate(IPostModel) share it. Nested user fields use user_name and followed, unlike
 * fillUserInfo's name and follow.
 */
fun fillUpdateInfo(paramsObj: JSONObject, update: IPostModel?) {
    if (update == null) return
    try {
        update.uid?.let { paramsObj.put("uid", it) }
        update.text?.let { paramsObj.put("text", it) }
        update.userInfo?.let { userInfo ->
            userInfo.userId?.let { paramsObj.put("user_id", it) }
            userInfo.userName?.let { paramsObj.put("user_name", it) }
            userInfo.follow?.let { paramsObj.put("followed", it) }
        }
        update.content?.prompt?.let { paramsObj.put("prompt", it) }
        // For any non-null post both reference flags are always written as booleans, so a post
        // with no content sends has_type_ref and has_character_ref as false.
        paramsObj.put("has_type_ref", update.content?.stylePath != null)
        paramsObj.put("has_character_ref", update.content?.referencePath != null)
        update.content?.numStroke?.let { paramsObj.put("num_stroke", it) }
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends click_activity with keys from a DucActivity. The PlayContent overload below sends the same
 * event with the same key names, filled by fillPlayContentInfo.
 */
fun ReportClickActivity(activity: DucActivity) {
    try {
        val paramsObj = JSONObject()
        fillActivityInfo(paramsObj, activity)
        sendEvent("click_activity", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * update is non-null here, so fillUpdateInfo always writes post keys. time_survived is appended
 * only when given.
 */
fun ReportDeleteUpdate(update: PostModel,timeSurvived: Long?) {
    try {
        val paramsObj = JSONObject()
        fillUpdateInfo(paramsObj, update)
        timeSurvived?.let {
            paramsObj.put("time_survived", it)
        }
        sendEvent("delete_update", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * All three parameters are optional, so a call with only nulls sends enter_conjure_page with an
 * empty object.
 */
fun ReportEnterConjurePage(parentKind: String?, parentId: String?,parentIsVideo: Boolean?) {
    try {
        val paramsObj = JSONObject()
        if (parentKind != null) {
            paramsObj.put("parent_kind", parentKind)
        }
        if (parentId != null) {
            paramsObj.put("parent_id", parentId)
        }
        parentIsVideo?.let {
            paramsObj.put("parent_is_video", it)
        }
        sendEvent("enter_conjure_page", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportEnterInviteLandingPage(activity: DucActivity) {
    try {
        val paramsObj = JSONObject()
        fillActivityInfo(paramsObj, activity)
        sendEvent("enter_invite_landing_page", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * This overload sends only the post keys, under save_picture.
 */
fun ReportSavePicture(update: PostModel?) {
    try {
        val paramsObj = JSONObject()
        fillUpdateInfo(paramsObj, update)
        sendEvent("save_picture", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Writes all four activity keys with no null checks and catches its own JSONException. The key
 * names match those fillPlayContentInfo writes, so both activity sources produce the same fields.
 */
fun fillActivityInfo(paramsObj: JSONObject, activity: DucActivity) {
    try {
        paramsObj.put("activity_id", activity.id)
        paramsObj.put("activity_name", activity.name)
        paramsObj.put("activity_type", activity.type)
        paramsObj.put("activity_degree", activity.degree)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * timeConsumed is a Long in this function, unlike the Float taken by the tutorial and pre-canvas
 * reporters.
 */
fun ReportExitInviteLandingPage(activity: DucActivity, timeConsumed: Long) {
    try {
        val paramsObj = JSONObject()
        fillActivityInfo(paramsObj, activity)
        paramsObj.put("time_consumed", timeConsumed)
        sendEvent("exit_invite_landing_page", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportTakeGroupPhoto(activity: DucActivity, timeConsumed: Long, success: Boolean) {
    try {
        val paramsObj = JSONObject()
        fillActivityInfo(paramsObj, activity)
        paramsObj.put("success", success)
        paramsObj.put("time_consumed", timeConsumed)
        sendEvent("take_group_photo", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * source and is_invitor are put before the activity keys.
 */
fun ReportUploadImageInInviteLandingPage(activity: DucActivity, source: String, isInvitor: Boolean) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("source", source)
        paramsObj.put("is_invitor", isInvitor)
        fillActivityInfo(paramsObj, activity)
        sendEvent("upload_image_in_invite_landing_page", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * sceneId and activity are both optional. A null activity skips all four activity keys, while skip
 * and success are always sent.
 */
fun ReportRedeemInviteCode(sceneId: String?,activity: DucActivity?, skip: Boolean, success: Boolean) {
    try {
        val paramsObj = JSONObject()
        activity?.let { fillActivityInfo(paramsObj, it) }
        paramsObj.put("skip", skip)
        paramsObj.put("success", success)
        sceneId?.let { paramsObj.put("scene_id", it) }
        sendEvent("redeem_invite_code", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * from goes out as from_tab and to as to_tab. page and time_consumed are always present.
 */
fun ReportSwitchTab(from: String, to: String, page: String, timeConsumed: Float) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("from_tab", from)
        paramsObj.put("to_tab", to)
        paramsObj.put("page", page)
        paramsObj.put("time_consumed", timeConsumed)
        sendEvent("switch_tab", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportFinishTutorial(timeConsumed: Float) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("time_consumed", timeConsumed)
        sendEvent("finish_tutorial", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportEnterTutorial() {
    try {
        val paramsObj = JSONObject()
        sendEvent("enter_tutorial", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * manual and time_consumed are always written, and the event is exit_tutorial.
 */
fun ReportExitTutorial(manual: Boolean, timeConsumed: Float) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("manual", manual)
        paramsObj.put("time_consumed", timeConsumed)
        sendEvent("exit_tutorial", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportClickActivity(content: PlayContent) {
    try {
        val paramsObj = JSONObject()
        fillPlayContentInfo(paramsObj, content)
        sendEvent("click_activity", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends swipe_activity with only the play content keys.
 */
fun ReportSwipeActivity(content: PlayContent) {
    try {
        val paramsObj = JSONObject()
        fillPlayContentInfo(paramsObj, content)
        sendEvent("swipe_activity", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * content defaults to null, in which case fillPlayContentInfo adds nothing and only source and
 * success are sent.
 */
fun ReportInvitorUploadImage(
    source: String,
    success: Boolean,
    content: PlayContent? = null
) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("source", source)
        paramsObj.put("success", success)
        fillPlayContentInfo(paramsObj, content)
        sendEvent("invitor_upload_image", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportInviteeUploadImage(source: String, success: Boolean, content: PlayContent?) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("source", source)
        paramsObj.put("success", success)
        fillPlayContentInfo(paramsObj, content)
        sendEvent("invitee_upload_image", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * time_consumed is passed to put without a null check. In org.json a null value removes the key,
 * so a null timeConsumed leaves it out, just as the explicit checks do elsewhere.
 */
fun ReportPlayActivity(success: Boolean, timeConsumed: Float?, content: PlayContent?) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("success", success)
        paramsObj.put("time_consumed", timeConsumed)
        fillPlayContentInfo(paramsObj, content)
        sendEvent("play_activity", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * A null content leaves the parameter object empty, and the event is still sent.
 */
fun ReportEnterAdtivityDetailPage(content: PlayContent?) {
    try {
        val paramsObj = JSONObject()
        fillPlayContentInfo(paramsObj, content)
        sendEvent("enter_activity_detail_page", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * User keys go in before play content keys. The two sets have no key names in common, so neither
 * overwrites the other.
 */
fun ReportInvitorShare(page: String, channel: String, user: UserModel?, content: PlayContent) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("page", page)
        paramsObj.put("channel", channel)
        fillUserInfo(paramsObj, user)
        fillPlayContentInfo(paramsObj, content)
        sendEvent("invitor_share", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * content defaults to null, and the function returns at once in that case. uid goes out as
 * activity_id. activity_degree is written without a null check, while the other three keys need a
 * non-null value.
 */
fun fillPlayContentInfo(paramsObj: JSONObject, content: PlayContent? = null) {
    if (content == null) {
        return
    }
    try {
        content.uid?.let {
            paramsObj.put("activity_id", it)
        }
        content.name?.let {
            paramsObj.put("activity_name", it)
        }
        content.type?.let {
            paramsObj.put("activity_type", it)
        }
        paramsObj.put("activity_degree", content.degree)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}


/**
 * status is sent as activity_update_status, ahead of the post keys.
 */
fun ReportClickActivityUpdate(status: String, post: PostModel?) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("activity_update_status", status)
        fillUpdateInfo(paramsObj, post)
        sendEvent("click_activity_update", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Uses the same key set as ReportClickActivityUpdate, under delete_activity_update.
 */
fun ReportDeleteActivityUpdate(status: String, post: PostModel?) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("activity_update_status", status)
        fillUpdateInfo(paramsObj, post)
        sendEvent("delete_activity_update", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends the draft uid as its only key, uid. ReportClickDraft below does the same under
 * click_draft.
 */
fun ReportDeleteDraft(uid: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("uid", uid)
        sendEvent("delete_draft", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportClickDraft(uid: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("uid", uid)
        sendEvent("click_draft", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * All parameters come from fillTaskPopupInfo, so a payload with every field null sends an empty
 * object.
 */
fun ReportShowPopup(
    payload: PopupPayload,
) {
    try {
        val paramsObj = JSONObject()
        fillTaskPopupInfo(paramsObj, payload)
        sendEvent("show_popup", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * time_survived is a Float here, while ReportDeleteUpdate takes it as a Long.
 */
fun ReportClosePopup(timeSurvived: Float, payload: PopupPayload) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("time_survived", timeSurvived)
        fillTaskPopupInfo(paramsObj, payload)
        sendEvent("close_popup", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * title and text are optional. Post keys and then popup keys follow them. fillTaskPopupInfo runs
 * last, so where both helpers write user_id or user_name, the popup's value is kept.
 */
fun ReportPublishMagicWork(
    title: String?,
    text: String?,
    timeConsumed: Float,
    post: PostModel?,
    payload: PopupPayload
) {
    try {
        val paramsObj = JSONObject()
        if (title != null) {
            paramsObj.put("title", title)
        }
        if (text != null) {
            paramsObj.put("text", text)
        }
        paramsObj.put("time_consumed", timeConsumed)
        fillUpdateInfo(paramsObj, post)
        fillTaskPopupInfo(paramsObj, payload)

        sendEvent("publish_magic_work", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportSavePicture(payload: PopupPayload) {
    try {
        val paramsObj = JSONObject()
        sendEvent("save_picture", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Sends show_toast with the keys from fillToastInfo. ReportClickToast below sends the same keys
 * under click_toast.
 */
fun ReportShowToast(toast: ActivityNotificationResponse) {
    try {
        val paramsObj = JSONObject()
        fillToastInfo(paramsObj, toast)
        sendEvent("show_toast", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportClickToast(toast: ActivityNotificationResponse) {
    try {
        val paramsObj = JSONObject()
        fillToastInfo(paramsObj, toast)
        sendEvent("click_toast", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * index is optional and goes out as rows_depth, ahead of the post keys.
 */
fun ReportSwitchFocus(post: PostModel?, index: Int?) {
    try {
        val paramsObj = JSONObject()
        index?.let {
            paramsObj.put("rows_depth", it)
        }
        fillUpdateInfo(paramsObj, post)
        sendEvent("switch_focus", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

fun ReportEnterTaskPage(user: UserModel?) {
    try {
        val paramsObj = JSONObject()
        fillUserInfo(paramsObj, user)
        sendEvent("enter_task_page", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * task_type and task_id are always written, and the user keys are added after them.
 */
fun ReportDoTask(taskType: String, taskId: String, user: UserModel?) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("task_type", taskType)
        paramsObj.put("task_id", taskId)
        fillUserInfo(paramsObj, user)
        sendEvent("do_task", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Like ReportDoTask, with time_consumed added, under redeem_task.
 */
fun ReportRedeemTask(taskType: String, taskId: String, user: UserModel?, timeConsumed: Float) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("task_type", taskType)
        paramsObj.put("task_id", taskId)
        paramsObj.put("time_consumed", timeConsumed)
        fillUserInfo(paramsObj, user)
        sendEvent("redeem_task", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * toast_status falls back to process when the content has no playground or its status is null, so
 * a toast without a playground reports process.
 */
fun fillToastInfo(
    paramsObj: JSONObject,
    toast: ActivityNotificationResponse,
) {
    try {
        toast.uid?.let {
            paramsObj.put("toast_id", it)
        }
        val status = toast.content.playground?.status ?: "process"
        paramsObj.put("toast_status", status)
        // toast_number is always written. stage_id and the user keys come from the stage only when
        // it exists, and the user fill returns at once for a null user.
        paramsObj.put("toast_number", toast.content.number)
        toast.content.stage?.stageId?.let {
            paramsObj.put("stage_id", it)
        }
        fillUserInfo(paramsObj,toast.content.stage?.user)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * Each of the four popup fields adds its key only when non-null: kind as popup_kind, plus
 * stage_id, user_id and user_name.
 */
fun fillTaskPopupInfo(
    paramsObj: JSONObject,
    popupInfo: PopupPayload
) {
    try {
        popupInfo.kind?.let {
            paramsObj.put("popup_kind", it)
        }
        popupInfo.stageId?.let {
            paramsObj.put("stage_id", it)
        }
        popupInfo.userId?.let {
            paramsObj.put("user_id", it)
        }
        popupInfo.userName?.let {
            paramsObj.put("user_name", it)
        }

    } catch (e: JSONException) {
        e.printStackTrace()
    }
}

/**
 * This overload takes an IPostModel and sends depth as feed_depth, with type as play_type.
 */
fun ReportPlayUpdate(post: IPostModel, type: String, depth: Int) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("play_type", type)
        paramsObj.put("feed_depth", depth)
        fillUpdateInfo(paramsObj,post)
        sendEvent("play_update", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}


/**
 * This PostModel overload sends remixMenuDepth as remix_menu_depth, plus comment_number and
 * time_browsing, under the same play_update name. A NaN or infinite timeBrowsing throws
 * JSONException inside put; the catch prints it and no event is sent.
 */
fun ReportPlayUpdate(post: PostModel, remixMenuDepth: Int,commentNumber: Int,timeBrowsing: Float,playType: String) {
    try {
        val paramsObj = JSONObject()
        paramsObj.put("play_type", playType)
        paramsObj.put("remix_menu_depth",remixMenuDepth)
        paramsObj.put("comment_number",commentNumber)
        paramsObj.put("time_browsing",timeBrowsing)
        fillUpdateInfo(paramsObj,post)
        sendEvent("play_update", paramsObj)
    } catch (e: JSONException) {
        e.printStackTrace()
    }
}
