/*
 * Requests generated artwork through the image API and returns the response data when the code is
 * 200, or null otherwise.
 */
package com.synelor.ducduc.repository

import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.network.ImageApi
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.model.GenerateImageRequestModel
import com.synelor.ducduc.network.model.GenerateImageResponseModel
import javax.inject.Inject
import timber.log.Timber

class ArtworkRepository @Inject constructor(
    private val imageApi: ImageApi,
    private val appDatabase: AppDatabase,
    private val navigator: Navigator,
) {
    suspend fun getArtworks(request: GenerateImageRequestModel): GenerateImageResponseModel? {
        try {
            val response = imageApi.generateImage(request)
            // On a 401 the navigator is sent to PHONE_LOGIN, but the method then falls through and
            // returns null. An exception, including one thrown by navigate, is logged and also
            // yields null.
            if (response.code == 401) { // user is unauthorized
                navigator.navigate("PHONE_LOGIN")
            }
            if (response.code == 200) {
                return response.data
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return null
    }
}
