/*
 * Forwards a QQ share of the given ShareContent to the view model's shareUtils, passing the
 * context and activity along and returning its ShareResult unchanged.
 */
package com.synelor.ducduc.ui

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

suspend fun shareContentToQq(viewModel: BasePostViewModel, shareContent: ShareContent, context: Context, activity: Activity): ShareResult {
    return viewModel.shareUtils.shareToQQ(
        shareContent,
        context,
        activity
    )
}
