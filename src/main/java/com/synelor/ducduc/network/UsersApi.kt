/*
 * Declares the Retrofit endpoints for account and user operations: login code and login, profile
 * read and update, follow and fan lists, blocking, reports, currency balance and history, check-in
 * status and reminders, sharing, invites and per-user counts. Every method is a suspend function
 * returning a CommonResponse-wrapped body, and the interface keeps no state of its own. Most paths
 * sit under ducduc/api/v1, while the login-code, login and account-deletion calls use
 * business/api/v1/user-end/account paths. Lookups of another user pass its id as a query
 * parameter, while list and write calls mostly send a request object as the body.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.network.request.GetDislikeUsersRequest
import com.synelor.ducduc.network.request.GetFollowedUsersRequest
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.network.request.ShareFinishRequest
import com.synelor.ducduc.network.request.UpdateUserProfileRequest
import com.synelor.ducduc.network.request.UsersDislikeRequest
import com.synelor.ducduc.network.request.UsersTipOffRequest
import com.synelor.ducduc.network.request.ValidCodeRequest
import com.synelor.ducduc.network.response.CoinTotalDetail
import com.synelor.ducduc.network.response.GetCheckInResponse
import com.synelor.ducduc.network.response.GetCheckInV2Response
import com.synelor.ducduc.network.response.GetCurrencyHistoryResponse
import com.synelor.ducduc.network.response.GetCurrencyResponse
import com.synelor.ducduc.network.response.GetDislikeUsersResponse
import com.synelor.ducduc.network.response.GetFollowedUserResponse
import com.synelor.ducduc.network.response.GetInviteInfoResponse
import com.synelor.ducduc.network.response.GetShareInfoResponse
import com.synelor.ducduc.network.response.LoginResponse
import com.synelor.ducduc.network.response.PutCheckInResponse
import com.synelor.ducduc.network.response.UserProfileNumberResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Followed users and fans share one request type and one response type and differ only by path.
 * The check-in reminder uses a single path, with DELETE for the close call and PUT for the open
 * call, and checkinV2 returns the same type as getCheckInV2. In getCurrencyHistory, Retrofit drops
 * a null query value, so number=20, index=0, cursor=null yields ?number=20&index=0. getShareInfo
 * names its query key uid while the other user lookups use user_id. deleteAccount is the only
 * method here sent without the static Content-Type header.
 */
interface UsersApi {
    /**
     * 获取用户个人信息
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/user/current")
    suspend fun getCurrentProfile(): CommonResponse<UserModel>

    /**
     * 更新用户个人信息
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/user/profile")
    suspend fun updateUserProfile(@Body request: UpdateUserProfileRequest): CommonResponse<UserModel>

    /**
     * 查看关注用户
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/user/follows")
    suspend fun getFollowedUsers(@Body request: GetFollowedUsersRequest): CommonResponse<GetFollowedUserResponse>

    /**
     * 查看粉丝
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/user/fans")
    suspend fun getFans(@Body request: GetFollowedUsersRequest): CommonResponse<GetFollowedUserResponse>

    /**
     * 关注用户
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/user/follow")
    suspend fun followUser(@Body request: FollowUserRequest): CommonResponse<Boolean>

    /**
     * 查看屏蔽用户
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/user/dislike/page")
    suspend fun getDislikeUsers(@Body request: GetDislikeUsersRequest): CommonResponse<GetDislikeUsersResponse>

    /**
     * 删除屏蔽用户
     */
    @Headers("Content-Type: application/json")
    @DELETE("ducduc/api/v1/user/dislike")
    suspend fun deleteDislikedUser(@Query(value = "user_id") uid: String): CommonResponse<Boolean>

    /**
     * 屏蔽用户
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/user/dislike")
    suspend fun dislike(@Body request: UsersDislikeRequest): CommonResponse<Boolean>

    /**
     * 用户积分信息
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/currency")
    suspend fun getCurrency(): CommonResponse<GetCurrencyResponse>

    /**
     * 用户积分数量
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/currency/rabbit")
    suspend fun getCoinsTotalNumber(): CommonResponse<CoinTotalDetail>

    /**
     * 用户积分历史
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/currency/history")
    suspend fun getCurrencyHistory(
        @Query("number") number: Int,
        @Query("index") index: Int,
        @Query("cursor") cursor: Int?): CommonResponse<GetCurrencyHistoryResponse>

    /**
     * 关闭签到提醒
     */
    @Headers("Content-Type: application/json")
    @DELETE("ducduc/api/v1/checkin/notify")
    suspend fun closeCheckinNotify(): CommonResponse<Boolean>

    /**
     * 打开签到提醒
     */
    @PUT("ducduc/api/v1/checkin/notify")
    @Headers("Content-Type: application/json")
    suspend fun openCheckinNotify(): CommonResponse<Boolean>

    /**
     * 投诉用户
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/tip_off")
    suspend fun tipOffUser(@Body request: UsersTipOffRequest): CommonResponse<Boolean>

    /**
     * 账号删除
     */
    @DELETE("business/api/v1/user-end/account/close-account/ducduc")
    suspend fun deleteAccount(): CommonResponse<Boolean>

    /**
     * 登录验证码
     */
    @Headers("Content-Type: application/json")
    @POST("business/api/v1/user-end/account/valid-code/ducduc")
    suspend fun ducducValidCode(
        @Body r: ValidCodeRequest
    ): CommonResponse<String>

    /**
     * 登录
     */
    @Headers("Content-Type: application/json")
    @POST("business/api/v1/user-end/account/login/ducduc")
    suspend fun ducducLogin(
        @Body r: LoginRequest
    ): CommonResponse<LoginResponse>

    /**
     * 查看签到状态
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/checkin")
    suspend fun getCheckIn(): CommonResponse<GetCheckInResponse>

    /**
     * 查看签到状态
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/checkin/v2")
    suspend fun getCheckInV2(): CommonResponse<GetCheckInV2Response>

    /**
     * 签到
     */
    @Headers("Content-Type: application/json")
    @PUT("ducduc/api/v1/checkin")
    suspend fun checkin(): CommonResponse<PutCheckInResponse>

    /**
     * 签到
     */
    @Headers("Content-Type: application/json")
    @PUT("ducduc/api/v1/checkin/v2")
    suspend fun checkinV2(): CommonResponse<GetCheckInV2Response>
    /**
     *　分享
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/rabbit/share")
    suspend fun shareFinish(@Body request: ShareFinishRequest): CommonResponse<Boolean>

    /**
     * 验证用户在线
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/user/online")
    suspend fun online(): CommonResponse<Boolean>


    /**
     * 查看邀请信息
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/user/invite_info")
    suspend fun getInviteInfo(): CommonResponse<GetInviteInfoResponse>


    /**
     * 查看用户计数信息
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/rabbit/biz/profile")
    suspend fun getUserProfileNumber(@Query(value = "user_id") userId: String): CommonResponse<UserProfileNumberResponse>

    /**
     * 查看用户分享信息
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/share/share_info")
    suspend fun getShareInfo(@Query(value = "uid") uid: String): CommonResponse<GetShareInfoResponse>

    /**
     * 查看用户信息
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/user/profile")
    suspend fun getUserProfile(@Query(value = "user_id") userId: String): CommonResponse<UserModel>
}
