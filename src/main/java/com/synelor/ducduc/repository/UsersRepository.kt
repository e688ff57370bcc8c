/*
 * Wraps each call on the users API in a suspend function that catches any exception, logs it as a
 * warning with Timber and turns the response into a simple value for callers. Most methods return
 * the response data when the code is 200 and null otherwise, and several return a Boolean that is
 * true only for code 200. The methods that return a whole CommonResponse build one with code 500
 * when the call throws, so callers can branch on the code alone. Two methods have UI side effects:
 * updateUserProfile shows a toast on 404, and tipOffUser navigates on 401 or shows a toast on 451.
 */
package com.synelor.ducduc.repository

import com.synelor.ducduc.R
import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.UsersApi
import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.network.request.GetCurrencyHistoryRequest
import com.synelor.ducduc.network.request.GetDislikeUsersRequest
import com.synelor.ducduc.network.request.GetFollowedUsersRequest
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.network.request.ShareFinishRequest
import com.synelor.ducduc.network.request.UpdateUserProfileRequest
import com.synelor.ducduc.network.request.UsersDislikeRequest
import com.synelor.ducduc.network.request.UsersTipOffRequest
import com.synelor.ducduc.network.request.ValidCodeRequest
import com.synelor.ducduc.network.response.GetFollowedUserResponse
import com.synelor.ducduc.network.response.LoginResponse
import com.synelor.ducduc.ui.Toaster
import javax.inject.Inject
import timber.log.Timber

/**
 * The class holds no mutable state; the navigator and toaster are used only by updateUserProfile
 * and tipOffUser.
 */
class UsersRepository @Inject constructor(
    private val usersApi: UsersApi,
    private val navigator: Navigator,
    private val toaster: Toaster
) {
    /**
     * A non-200 code and a thrown exception both give null, so a caller cannot tell a server
     * rejection from a network failure; each nullable-data method below follows this same pattern.
     */
    suspend fun getUserProfileNumber(userId: String) = try {
        val userProfileNumberResponse = usersApi.getUserProfileNumber(userId)
        if (userProfileNumberResponse.code == 200) userProfileNumberResponse.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun getDislikeUsers(request: GetDislikeUsersRequest) = try {
        val dislikeUsersResponse =
            usersApi.getDislikeUsers(request)
        if (dislikeUsersResponse.code == 200) dislikeUsersResponse.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun deleteDislikedUser(uid: String) = try {
        // Only an exact 200 counts as success; a 201 or 204 reply yields false, just as an
        // exception does.
        usersApi.deleteDislikedUser(uid).code == 200
    } catch (e: Exception) {
        Timber.w(e)
        false
    }

    /**
     * The response body is ignored and only its code decides the Boolean result.
     */
    suspend fun online() = try {
        val resonResponse = usersApi.online()
        resonResponse.code == 200
    } catch (e: Exception) {
        Timber.w(e)
        false
    }

    suspend fun shareFinish(request: ShareFinishRequest) = try {
        val resonResponse = usersApi.shareFinish(request)
        resonResponse.code == 200
    } catch (e: Exception) {
        Timber.w(e)
        false
    }

    suspend fun getCurrentProfile() = try {
        val currentProfileResponse = usersApi.getCurrentProfile()
        if (currentProfileResponse.code == 200) currentProfileResponse.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun dislike(request: UsersDislikeRequest) = try {
        val usersDislikeResponse = usersApi.dislike(request)
        usersDislikeResponse.code == 200
    } catch (e: Exception) {
        Timber.w(e)
        false
    }

    suspend fun getUserProfile(userId: String) = try {
        val getUserProfileResponse = usersApi.getUserProfile(userId)
        if (getUserProfileResponse.code == 200) getUserProfileResponse.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun updateUserProfile(request: UpdateUserProfileRequest) = try {
        val updateUserProfileResponse = usersApi.updateUserProfile(request)
        // Code 404 is the only code singled out; it shows a fixed toast message before returning
        // null, while every other non-200 code returns null silently.
        when (updateUserProfileResponse.code) {
            200 -> updateUserProfileResponse.data
            404 -> {
                toaster.toast("邀请码不存在")
                null
            }
            else -> null
        }
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun followUser(request: FollowUserRequest) = try {
        val usersFollowResponse = usersApi.followUser(request)
        // Success comes from the response's success flag rather than its code, and the result is
        // the Int 1 or null, so the return type is Int? rather than Boolean.
        if (usersFollowResponse.success) 1 else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    /**
     * The whole response goes back to the caller, so a server error code passes through unchanged,
     * and only an exception becomes the locally built code-500 response.
     */
    suspend fun getFans(request: GetFollowedUsersRequest): CommonResponse<GetFollowedUserResponse> =
        try {
            usersApi.getFans(request)
        } catch (e: Exception) {
            Timber.w(e)
            CommonResponse<GetFollowedUserResponse>(code = 500)
        }

    /**
     * Same shape as getFans: the same request type and response type, with a code-500 response
     * built on exception.
     */
    suspend fun getFollowedUsers(request: GetFollowedUsersRequest): CommonResponse<GetFollowedUserResponse> =
        try {
            usersApi.getFollowedUsers(request)
        } catch (e: Exception) {
            Timber.w(e)
            CommonResponse<GetFollowedUserResponse>(code = 500)
        }

    /**
     * A server reply passes through as it came, so callers must check its code; an exception gives
     * a code-500 response instead of propagating.
     */
    suspend fun ducducLogin(request: LoginRequest): CommonResponse<LoginResponse> = try {
        usersApi.ducducLogin(request)
    } catch (e: Exception) {
        Timber.w(e)
        CommonResponse<LoginResponse>(code = 500)
    }

    /**
     * This calls deleteAccount on the API; the Boolean payload is passed through without being
     * inspected.
     */
    suspend fun closeAccount(): CommonResponse<Boolean> = try {
        usersApi.deleteAccount()
    } catch (e: Exception) {
        Timber.w(e)
        CommonResponse<Boolean>(code = 500)
    }

    suspend fun ducducValidCode(request: ValidCodeRequest): CommonResponse<String> = try {
        usersApi.ducducValidCode(request)
    } catch (e: Exception) {
        Timber.w(e)
        CommonResponse<String>(code = 500)
    }

    /**
     * The result is Boolean?, true for 200 and null in every other case, never false; an exception
     * also returns null.
     */
    suspend fun tipOffUser(request: UsersTipOffRequest) = try {
        val usersTipOffResponse = usersApi.tipOffUser(request)
        when (usersTipOffResponse.code) {
            200 -> true
            401 -> {
                // On 401 the app is sent to the route named "PHONE_LOGIN" and the method still
                // returns null.
                navigator.navigate("PHONE_LOGIN")
                null
            }
            451 -> {
                // Code 451 shows a string resource toast rather than a literal message.
                toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
                null
            }
            else -> null
        }
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun getShareInfo(uid: String) = try {
        val shareInfoResponse = usersApi.getShareInfo(uid)
        if (shareInfoResponse.code == 200) shareInfoResponse.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun getInviteInfo() = try {
        val shareInfoResponse = usersApi.getInviteInfo()
        if (shareInfoResponse.code == 200) shareInfoResponse.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    /**
     * getCheckin and getCheckinV2 fetch through separate API endpoints; each returns its own data
     * on 200.
     */
    suspend fun getCheckin() = try {
        val getCheckInResponse = usersApi.getCheckIn()
        if (getCheckInResponse.code == 200) getCheckInResponse.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun getCheckinV2() = try {
        val getCheckInV2Response = usersApi.getCheckInV2()
        if (getCheckInV2Response.code == 200) getCheckInV2Response.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    /**
     * checkin and checkinV2 perform the check-in itself rather than reading it, and return the
     * server's data on 200.
     */
    suspend fun checkin() = try {
        val putCheckInResponse = usersApi.checkin()
        if (putCheckInResponse.code == 200) putCheckInResponse.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun checkinV2() = try {
        val getCheckInV2Response = usersApi.checkinV2()
        if (getCheckInV2Response.code == 200) getCheckInV2Response.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun getCurrency() = try {
        // The currency value comes from the API's getCoinsTotalNumber endpoint.
        val currencyResponse = usersApi.getCoinsTotalNumber()
        if (currencyResponse.code == 200) currencyResponse.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }

    suspend fun getCurrencyHistory(request: GetCurrencyHistoryRequest) = try {
        // The request's number, index and cursor are passed as separate named arguments instead of
        // as a request object.
        val currencyResponse = usersApi.getCurrencyHistory(
            number = request.number,
            index = request.index,
            cursor = request.cursor
        )
        if (currencyResponse.code == 200) currencyResponse.data else null
    } catch (e: Exception) {
        Timber.w(e)
        null
    }
}
