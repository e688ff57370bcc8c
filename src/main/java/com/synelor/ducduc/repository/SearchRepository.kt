/*
 * Wraps four SearchApi calls that all follow one pattern: a response with code 200 yields its
 * data, code 401 sends the navigator to the "PHONE_LOGIN" route, and any exception is logged as a
 * warning. Every path other than 200 ends in null, so callers see only data or null and never the
 * status code. The methods keep no state of their own and can be called in any order.
 */
package com.synelor.ducduc.repository

import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.SearchApi
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.request.GetTabPostsRequest
import com.synelor.ducduc.network.request.SearchRequest
import com.synelor.ducduc.network.response.SearchResponse
import com.synelor.ducduc.network.response.TabItem
import com.synelor.ducduc.ui.Toaster
import javax.inject.Inject
import timber.log.Timber

class SearchRepository @Inject constructor(
    private val searchApi: SearchApi,
    private val navigator: Navigator,
    private val toaster: Toaster
) {
    suspend fun search(request: SearchRequest): SearchResponse? {
        try {
            val response = searchApi.search(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                // A 401 redirects to the login route as a side effect, then falls through to the
                // null return like any other non-200 code.
                navigator.navigate("PHONE_LOGIN")
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        // Reached for every non-200 code and for any thrown exception.
        return null
    }

    suspend fun getTabs(): List<TabItem>? {
        try {
            val response = searchApi.getTabs()
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return null
    }

    suspend fun getRecommendTabs(): List<TabItem>? {
        try {
            val response = searchApi.getRecommendTabs(3)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return null
    }

    suspend fun getTabPosts(request: GetTabPostsRequest): List<PostModel>? {
        try {
            val response = searchApi.getTabPosts(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                // navigate runs inside the try, so an exception it throws is caught and logged
                // here too.
                navigator.navigate("PHONE_LOGIN")
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return null
    }
}
