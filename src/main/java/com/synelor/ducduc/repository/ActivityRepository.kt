/*
 * Wraps the activity network calls so callers get a Boolean or the response data instead of status
 * codes or exceptions. Each method makes one ActivityApi call and treats code 200 as success.
 * Every exception is caught, logged as a warning through Timber and turned into false or null.
 * sendPlayActivityInvitation and groupPhoto also react to error codes: 401 routes to the phone
 * login screen and 451 shows a privacy or sensitive-content toast. No state is kept between calls,
 * so the methods can be called in any order.
 */
package com.synelor.ducduc.repository

import com.synelor.ducduc.CURRENCY_RUN_OUT_TIP
import com.synelor.ducduc.R
import com.synelor.ducduc.network.ActivityApi
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.request.ActivePlayActivityInvitationRequest
import com.synelor.ducduc.network.request.GroupPhotoRequest
import com.synelor.ducduc.network.request.InviteCodeResultRequest
import com.synelor.ducduc.network.request.SendPlayActivityInvitationRequest
import com.synelor.ducduc.network.response.InviteCodeResultResponse
import com.synelor.ducduc.network.response.PlayActivityInvitation
import com.synelor.ducduc.ui.Toaster

import javax.inject.Inject

import timber.log.Timber

class ActivityRepository @Inject constructor(
  private val activityApi: ActivityApi,
  private val toaster: Toaster,
  private val navigator: Navigator
) {
  /**
   * Returns true only for code 200; any other code or a thrown exception gives false, with no
   * toast or navigation.
   */
  suspend fun activePlayActivityInvitation(request: ActivePlayActivityInvitationRequest): Boolean {
    return try {
      val response = activityApi.activePlayActivityInvitation(request)
      response.code == 200
    } catch (e: Exception) {
      Timber.w(e)
      false
    }
  }

  suspend fun sendPlayActivityInvitation(request: SendPlayActivityInvitationRequest): PlayActivityInvitation? {
    return try {
      val response = activityApi.sendPlayActivityInvitation(request)
      // A 200 response yields its data as is, so callers can still get null when the body carries
      // none.
      return if (response.code == 200) {
        response.data
      } else {
        // Only 401 and 451 get a reaction, so any other non-200 code returns null silently.
        if (response.code == 401) {
          navigator.navigate("PHONE_LOGIN")
        }
        if (response.code == 451) {
          toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
        }
        null
      }
    } catch (e: Exception) {
      Timber.w(e)
      null
    }
  }

  suspend fun getPlayActivityInvitation(code: String): PlayActivityInvitation? {
    return try {
      val response = activityApi.getPlayActivityInvitation(code)
      return if (response.code == 200) {
        response.data
      } else {
        null
      }
    } catch (e: Exception) {
      Timber.w(e)
      null
    }
  }

  /**
   * The code travels inside an InviteCodeResultRequest body, while getPlayActivityInvitation
   * passes the bare string.
   */
  suspend fun getInviteCodeResult(code: String): InviteCodeResultResponse? {
    return try {
      val request = InviteCodeResultRequest(code)
      val response = activityApi.getInviteCodeResult(request)
      return if (response.code == 200) {
        response.data
      } else {
        null
      }
    } catch (e: Exception) {
      Timber.w(e)
      null
    }
  }

  suspend fun checkIfInviteCodeValid(code: String): Boolean {
    return try {
      val response = activityApi.checkIfInviteCodeValid(code)
      return if (response.code == 200) {
        // A 200 response with no data counts as invalid, so this method never returns null.
        response.data ?: false
      } else {
        false
      }
    } catch (e: Exception) {
      Timber.w(e)
      false
    }
  }

  suspend fun groupPhoto(request: GroupPhotoRequest): Boolean {
    return try {
      val response = activityApi.groupPhoto(request)
      // Each error code gets its own toast or login redirect before the method returns false, and a
      // response carries only one code, so at most one toast appears.
      if (response.code == 403) {
        // A 403 shows the CURRENCY_RUN_OUT_TIP constant rather than a string resource.
        toaster.toast(CURRENCY_RUN_OUT_TIP)
      }
      if (response.code == 401) {
        navigator.navigate("PHONE_LOGIN")
      }
      if (response.code == 451) {
        toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
      }
      if (response.code != 200) {
        false
      } else {
        true
      }
    } catch (e: Exception) {
      Timber.w(e)
      false
    }
  }

  suspend fun getUnreadNum(): Int {
    return 0
  }

  /**
   * Returns true only on code 200, and false on any other code or exception, so a caller cannot
   * tell a rejected request from a failed network call.
   */
  suspend fun readPlayStageNotification(stageId: String): Boolean {
    return try {
      val response = activityApi.readPlayStageNotification(stageId)
      response.code == 200
    } catch (e: Exception) {
      Timber.w(e)
      false
    }
  }
}
