/*
 * Fronts the image generation and refinement calls. generateImage returns data only for code 200
 * and routes to PHONE_LOGIN on a 401, while refineImage returns whatever data the response holds.
 * Exceptions from either call are logged and turned into null.
 */
package com.synelor.ducduc.repository

import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.network.ImageApi
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.model.GenerateImageRequestModel
import com.synelor.ducduc.network.model.GenerateImageResponseModel
import com.synelor.ducduc.network.model.RefineImageRequest
import com.synelor.ducduc.network.model.RefineImageResponse
import javax.inject.Inject
import timber.log.Timber

class ImageRepository @Inject constructor(
    private val imageApi: ImageApi,
    private val appDatabase: AppDatabase,
    private val navigator: Navigator,
) {
    suspend fun generateImage(request: GenerateImageRequestModel): GenerateImageResponseModel? {
        try {
            val response = imageApi.generateImage(request)
            // After navigating, execution continues past the 200 check and ends at the null
            // return.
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

    suspend fun refineImage(request: RefineImageRequest): RefineImageResponse? {
        try {
            // The response code is not checked here, so a non-200 response still hands back its
            // data and no 401 redirect takes place.
            return imageApi.refineImage(request).data
        } catch (e: Exception) {
            Timber.w(e)
        }
        return null
    }
}
