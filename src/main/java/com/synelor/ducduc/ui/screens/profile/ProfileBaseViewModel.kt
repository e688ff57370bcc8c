/*
 * Shares a user's profile to a chosen social platform and tells the user how it went.
 * shareToPlatform maps a platform id to a ShareUtils call, passing a ShareContent built from the
 * profile. Most branches first report the share through ReportShareUser. The resulting ShareResult
 * then picks a toast, and after a one-second pause hideShareSheet is called. The constructor
 * arguments go only to BasePostViewModel, and the method reaches shareUtils and toaster through
 * the base class.
 */
package com.synelor.ducduc.ui.screens.profile

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.utils.ReportShareUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Open so other view models can extend it; note the base takes shareUtils before toaster, the
 * reverse of this constructor's order.
 */
open class ProfileBaseViewModel(
    postsRepository: PostsRepository,
    usersRepository: UsersRepository,
    toaster: Toaster,
    shareUtils: ShareUtils,
) : BasePostViewModel(postsRepository, usersRepository, shareUtils, toaster) {

    // 分享逻辑
    suspend fun shareToPlatform(platformId: String, profile: UserModel, context: Context, activity: Activity) {
        // The whole body runs on Dispatchers.IO, including the toast, the delay and
        // hideShareSheet, and the suspend call returns only once the sheet is hidden.
        withContext(Dispatchers.IO) {
            // Each branch yields the share call's ShareResult; an unknown id such as "weibo" falls
            // to else and gives a Failure with nothing reported.
            val result = when (platformId) {
                "qqzone" -> {
                    // The report is made before sharing, so it is recorded even if the share then
                    // fails.
                    ReportShareUser(
                        profile,
                        "qqzone"
                    )
                    // qqzone and qq both call shareToQQ with identical content; only the reported
                    // platform name differs.
                    shareUtils.shareToQQ(
                        ShareContent(
                            title = "@${profile.userName} 也在兔兔鸭创作哦，快来围观吧~",
                            description = profile.description ?: "",
                            imageUrl = profile.avatar,
                            url = "https://share.example/cn/profile2d?uid=${profile.userId}",
                            uid = profile.userId,
                        ), context, activity
                    )
                }

                "wechat_timeline" -> {
                    ReportShareUser(
                        profile,
                        "wechat_timeline"
                    )
                    // The WeChat calls take no context or activity, unlike the QQ calls.
                    shareUtils.shareToWechatTimeline(
                        ShareContent(
                            title = "@${profile.userName} 也在兔兔鸭创作哦，快来围观吧~",
                            description = profile.description ?: "",
                            imageUrl = profile.avatar,
                            url = "https://share.example/cn/profile2d?uid=${profile.userId}",
                            uid = profile.userId,
                        )
                    )
                }

                "qq" -> {
                    ReportShareUser(
                        profile,
                        "qq"
                    )
                    shareUtils.shareToQQ(
                        ShareContent(
                            title = "@${profile.userName} 也在兔兔鸭创作哦，快来围观吧~",
                            description = profile.description ?: "",
                            imageUrl = profile.avatar,
                            url = "https://share.example/cn/profile2d?uid=${profile.userId}",
                            uid = profile.userId,
                        ), context, activity
                    )
                }

                "redbook" -> {
                    // This is the only supported branch that makes no ReportShareUser call.
                    shareUtils.shareToRedbook(
                        ShareContent(
                            title = "@${profile.userName} 也在兔兔鸭创作哦，快来围观吧~",
                            description = profile.description ?: "",
                            imageUrl = profile.avatar,
                            url = "https://share.example/cn/profile2d?uid=${profile.userId}",
                            uid = profile.userId,
                        )
                    )
                }

                "wechat_session" -> {
                    // The session share is reported under "wechat", not under its id
                    // "wechat_session".
                    ReportShareUser(
                        profile,
                        "wechat"
                    )
                    shareUtils.shareToWechatSession(
                        ShareContent(
                            title = "@${profile.userName} 也在兔兔鸭创作哦，快来围观吧~",
                            description = profile.description ?: "",
                            imageUrl = profile.avatar,
                            url = "https://share.example/cn/profile2d?uid=${profile.userId}",
                            uid = profile.userId,
                        )
                    )
                }

                else -> {
                    // Gives the unsupported-platform case the same result type, so the toast and
                    // sheet-closing steps below still run.
                    ShareResult.Failure("不支持的平台")
                }
            }

            // 处理结果
            when (result) {
                is ShareResult.Success -> {
                    toaster.toast("分享成功")
                }

                is ShareResult.Failure -> {
                    // The failure toast carries the result's message, e.g. "分享失败: 不支持的平台" for an
                    // unknown id; any ShareResult that is neither Success nor Failure shows no
                    // toast.
                    toaster.toast("分享失败: ${result.message}")
                }

                else -> {
                }
            }

            // 关闭弹窗
            delay(1000)
            // Reached for every outcome, so the sheet stays open for one second after the toast
            // and then closes.
            hideShareSheet()
        }
    }
}
