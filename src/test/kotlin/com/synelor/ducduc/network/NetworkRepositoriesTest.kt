/*
 * Runs the app's users and posts repositories over one Retrofit client from NetworkModule against
 * the test server, in one flow. A phone gets an SMS code and logs in with it after a wrong code is
 * refused. The saved tokens must make the current profile that phone's user. Then a post from the
 * recommend feed is liked, and both the server and getUpdate must show one more like.
 */
package com.synelor.ducduc.network

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.domain.LoginState
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.request.PostsRecommendRequestV2
import com.synelor.ducduc.network.request.ValidCodeRequest
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.testing.TestServer
import com.synelor.ducduc.ui.Toaster
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's repositories through NetworkModule's Retrofit client against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class NetworkRepositoriesTest {
    private val server = TestServer.server
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())
    private val users = UsersRepository(NetworkModule.provideApiService(retrofit), Navigator(), Toaster())
    /**
     * PostsRepository gets an in-memory Room database, built anew for each test instance.
     */
    private val posts = PostsRepository(
        NetworkModule.postsApi(retrofit), NetworkModule.commentsApi(retrofit),
        Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build(), Navigator(), Toaster(),
        NetworkModule.templateApi(retrofit), NetworkModule.businessApi(retrofit)
    )

    @Test
    fun phoneLoginThenFeedThenLike() = runBlocking {
        val phone = "13800000001"
        assertEquals(200, users.ducducValidCode(ValidCodeRequest(phone, "sms", "rand", "ticket")).code)
        // A non-200 answer is all this expects for the wrong code; the exact error code is not
        // checked.
        val wrong = users.ducducLogin(LoginRequest(identity_token = phone, source = 1, valid_code = "000000"))
        assertNotEquals(200, wrong.code)
        // lastSmsCode reads the code the server issued for the ducducValidCode request above.
        val login = users.ducducLogin(LoginRequest(identity_token = phone, source = 1, valid_code = server.lastSmsCode(phone)))
        assertEquals(200, login.code)
        // StateRepository is initialised here because getInstance()!! needs it; the profile check
        // then expects the saved tokens to identify this phone's user.
        StateRepository.initInstance(context)
        val token = login.data!!
        StateRepository.getInstance()!!.saveLoginSate(LoginState(token.access_token, token.refresh_token, token.access_exp, token.refresh_exp))
        assertEquals(server.userIdOfPhone(phone), users.getCurrentProfile()?.userId)

        val feed = posts.getRecommendPostsListV3(PostsRecommendRequestV2(deviceId = "d1", number = 10))!!
        // Takes the first server post uid found anywhere in the feed's string form; first throws
        // if no uid appears.
        val uid = server.postUids().first { it in feed.toString() }
        val before = server.likeCount(uid)!! // other tests of this JVM may have liked it
        posts.likePost(PostsLikeRequest(uid))
        assertEquals(before + 1, server.likeCount(uid))
        // getUpdate reports the count as a Long under "Like"; if before is 3, the server and
        // getUpdate must both give 4.
        assertEquals(before + 1L, posts.getUpdate(uid)?.likeDetail?.get("Like")?.count)
    }
}
