/*
 * Builds the app's single HTTP stack for Hilt's application-wide component: one OkHttpClient with
 * a header-adding interceptor, one Retrofit bound to it with a Moshi converter, and one proxy per
 * API interface created from that Retrofit. Every request made through any of these interfaces
 * passes through businessInterceptor before it reaches the network, so token, device and channel
 * headers are attached in one place. Each provider is @Singleton, so Hilt calls it at most once
 * per process and later injections reuse the result. A separate Moshi instance is also provided
 * for code that parses JSON outside Retrofit.
 */
package com.synelor.ducduc.di

import com.squareup.moshi.Moshi
import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.network.ActivityApi
import com.synelor.ducduc.network.AlbumApi
import com.synelor.ducduc.network.AppApi
import com.synelor.ducduc.network.AssetApi
import com.synelor.ducduc.network.BusinessApi
import com.synelor.ducduc.network.CommentsApi
import com.synelor.ducduc.network.ImageApi
import com.synelor.ducduc.network.MessageApi
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.NotificationApi
import com.synelor.ducduc.network.NpcApi
import com.synelor.ducduc.network.PostsApi
import com.synelor.ducduc.network.PromptApi
import com.synelor.ducduc.network.ResourceApi
import com.synelor.ducduc.network.SearchApi
import com.synelor.ducduc.network.StickerApi
import com.synelor.ducduc.network.TaskApi
import com.synelor.ducduc.network.TemplateApi
import com.synelor.ducduc.network.TutorialApi
import com.synelor.ducduc.network.UsersApi
import com.synelor.ducduc.network.model.MessageFactory
import com.synelor.ducduc.network.model.DialogControlFactory
import com.synelor.ducduc.network.response.PostsRecommendItem
import com.synelor.ducduc.network.response.PostsRecommendItemAdapter
import com.synelor.ducduc.network.response.searchResultFactory
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.utils.creator.MoshiBuilder
import com.synelor.ducduc.utils.DeviceUtils

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import timber.log.Timber

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * 业务拦截器
     * 功能：
     * 1. 添加 Authorization header (如果有登录状态)
     * 2. 添加 channel、app-version、device-id 等 header
     * 3. 添加全局异常捕获
     */
    fun businessInterceptor(): Interceptor = Interceptor { chain ->
        try {
            // This is not a @Provides method. provideOkHttpClient calls it directly, and each call
            // returns a new Interceptor instance.
            val originalRequest = chain.request()
            // StateRepository.getInstance() is read on every request, so a login, logout or OAID
            // change applies to the next call without rebuilding the client. When it is null, the
            // request goes out with neither an Authorization nor an oaid header.
            val stateRepository = StateRepository.getInstance()

            // 构建新请求
            val requestBuilder = originalRequest
                .newBuilder()
                // 添加 Authorization header
                .apply {
                    // header() replaces any Authorization value the API method already set, so a
                    // present login state always wins. With no login state, the request keeps
                    // whatever Authorization header it arrived with.
                    stateRepository?.getLoginState()?.let { loginState ->
                        header(
                            "Authorization",
                            "Bearer ${loginState.access_token}"
                        )
                    }
                }
                // 添加 channel、版本号和设备 header
                .header("channel", "app-android-phone")
                .header("app-version", "2.3.0")
                .header("app-version_code", "20300")
                .header("device-id", DeviceUtils.getDeviceId())
                // 添加 OAID header（如果有）
                .apply {
                    // A blank OAID is skipped, so an empty or whitespace-only value never produces
                    // an oaid header.
                    stateRepository?.getOaid()?.let { oaid ->
                        if (oaid.isNotBlank()) {
                            header("oaid", oaid)
                        }
                    }
                }

            // The channel and both version headers are literal strings, so the reported version
            // changes only by editing them here.
            val newRequest = requestBuilder.build()

            // 发送请求
            chain.proceed(newRequest)
        } catch (exception: Exception) {
            // 捕获所有异常并返回错误响应
            Timber.e(exception, "Network interceptor exception: ${exception.message}")

            // Any Exception from building the request or from chain.proceed lands here and becomes
            // a synthetic 500 response. That includes a timeout or a failed connection left over
            // after OkHttp's own retries, so Retrofit callers see an HTTP error instead of a
            // thrown exception. The message goes through Moshi's String adapter so quotes or
            // backslashes in it stay valid JSON. For the message timeout, the body is
            // {"success":false,"code":0,"message":"Network interceptor exception: timeout"}, and a
            // null message appears as the text null.
            val responseBody = ResponseBody.create(
                "application/json".toMediaType(),
                """{"success":false,"code":0,"message":${Moshi.Builder().build().adapter(String::class.java).toJson("Network interceptor exception: ${exception.message}")}}"""
            )

            // The response is attached to the request as it was received, not to newRequest with
            // the added headers. Code 500 makes Retrofit treat the call as unsuccessful, so this
            // body reaches callers as an error body rather than through the converter.
            Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(500)
                .message("Internal Error")
                .body(responseBody)
                .build()
        }
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        // Connect, read and write each get their own 30-second limit rather than one overall call
        // timeout. retryOnConnectionFailure lets OkHttp try another route or connection inside
        // chain.proceed before a failure reaches the interceptor's catch.
        return OkHttpClient.Builder()
            .addInterceptor(businessInterceptor()) // 使用业务拦截器
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // This Moshi is built here, not taken from provideMoshi, so Retrofit and injected Moshi
        // users hold separate instances. The same four adapters are added in a different order.
        // Moshi tries factories in the order they were added, so a type claimed by two of them
        // would be handled by a different factory in each instance.
        val moshi = MoshiBuilder.create()
            .add(MessageFactory)
            .add(DialogControlFactory)
            .add(searchResultFactory)
            .add(PostsRecommendItem::class.java, PostsRecommendItemAdapter())
            .build()
        // asLenient lets the converter accept JSON outside the strict grammar, such as unquoted
        // names. baseUrl is read once when this singleton is created, so changing
        // EnvironmentConfig afterwards does not affect requests. Retrofit rejects a base URL whose
        // path does not end in a slash.
        return Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi)
                .asLenient())
            .baseUrl(EnvironmentConfig.apiBaseUrl)
            .client(okHttpClient)
            .build()
    }

    @Provides
    @Singleton
    fun promptServer(retrofit: Retrofit): PromptApi {
        // retrofit.create returns a dynamic proxy. Unless Retrofit is set to validate eagerly,
        // each method's annotations are parsed on its first call, so a malformed endpoint
        // declaration fails then rather than here. Every API provider in this module uses the same
        // Retrofit, client and interceptor.
        return retrofit.create(PromptApi::class.java)
    }

    @Provides
    @Singleton
    fun imageServer(retrofit: Retrofit): ImageApi {
        return retrofit.create(ImageApi::class.java)
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): UsersApi {
        return retrofit.create(UsersApi::class.java)
    }

    @Provides
    @Singleton
    fun albumApiService(retrofit: Retrofit): AlbumApi {
        return retrofit.create(AlbumApi::class.java)
    }

    @Provides
    @Singleton
    fun resourceApi(retrofit: Retrofit): ResourceApi {
        return retrofit.create(ResourceApi::class.java)
    }

    @Provides
    @Singleton
    fun messageApi(retrofit: Retrofit): MessageApi {
        return retrofit.create(MessageApi::class.java)
    }

    @Provides
    @Singleton
    fun postsApi(retrofit: Retrofit): PostsApi {
        return retrofit.create(PostsApi::class.java)
    }

    @Provides
    @Singleton
    fun searchApi(retrofit: Retrofit): SearchApi {
        return retrofit.create(SearchApi::class.java)
    }

    @Provides
    @Singleton
    fun commentsApi(retrofit: Retrofit): CommentsApi {
        return retrofit.create(CommentsApi::class.java)
    }

    @Provides
    @Singleton
    fun notificationApi(retrofit: Retrofit): NotificationApi {
        return retrofit.create(NotificationApi::class.java)
    }

    @Provides
    @Singleton
    fun appApi(retrofit: Retrofit): AppApi {
        // If create throws, the exception is printed and api becomes null. The !! below then
        // throws a NullPointerException, so Hilt still cannot supply AppApi.
        val api = try {
            retrofit.create(AppApi::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return api!!
    }

    @Provides
    @Singleton
    fun stickerApi(retrofit: Retrofit): StickerApi {
        return retrofit.create(StickerApi::class.java)
    }

    @Provides
    @Singleton
    fun npcApi(retrofit: Retrofit): NpcApi {
        return retrofit.create(NpcApi::class.java)
    }

    @Provides
    @Singleton
    fun templateApi(retrofit: Retrofit): TemplateApi {
        return retrofit.create(TemplateApi::class.java)
    }

    @Provides
    @Singleton
    fun tutorialApi(retrofit: Retrofit): TutorialApi {
        return retrofit.create(TutorialApi::class.java)
    }

    @Provides
    @Singleton
    fun activityApi(retrofit: Retrofit): ActivityApi {
        return retrofit.create(ActivityApi::class.java)
    }

    @Provides
    @Singleton
    fun taskApi(retrofit: Retrofit): TaskApi {
        return retrofit.create(TaskApi::class.java)
    }

    @Provides
    @Singleton
    fun navigator(): Navigator = Navigator()

    @Provides
    @Singleton
    fun provideMoshi(): Moshi {
        // This registers the same adapters as the converter in provideRetrofit, so JSON parsed by
        // hand with it maps to the same types as Retrofit responses. Adding an adapter to only one
        // of the two builders makes them diverge.
        return MoshiBuilder.create()
            .add(MessageFactory)
            .add(searchResultFactory)
            .add(DialogControlFactory)
            .add(PostsRecommendItem::class.java, PostsRecommendItemAdapter())
            .build()
    }

    @Provides
    @Singleton
    fun businessApi(retrofit: Retrofit): BusinessApi {
        return retrofit.create(BusinessApi::class.java)
    }

    @Provides
    @Singleton
    fun assetApi(retrofit: Retrofit): AssetApi {
        return retrofit.create(AssetApi::class.java)
    }

}
