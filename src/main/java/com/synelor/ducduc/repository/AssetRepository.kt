/*
 * Fetches one page of assets through the asset API. It returns the list response for code 200, and
 * null for any other code or for a thrown exception, which is logged.
 */
package com.synelor.ducduc.repository

import com.synelor.ducduc.network.AssetApi
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.request.AssetPageRequest
import com.synelor.ducduc.network.response.AssetListResponse
import javax.inject.Inject
import timber.log.Timber

class AssetRepository @Inject constructor(
    private val assetApi: AssetApi,
    private val navigator: Navigator,
) {
    suspend fun getAssetList(request: AssetPageRequest): AssetListResponse? {
        try {
            val response = assetApi.getAssetList(request)
            if (response.code == 200) {
                return response.data
            }
            // A 401 also sends the navigator to PHONE_LOGIN before the method returns null.
            if (response.code == 401) { // user is unauthorized
                navigator.navigate("PHONE_LOGIN")
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return null
    }
}
