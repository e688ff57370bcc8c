/*
 * Wraps the album network calls so that callers get either the payload or null. Each method sends
 * one request through the injected album API and returns the response's data only when its code is
 * 200. A thrown exception is logged as a warning and also yields null, so a caller cannot tell a
 * failed call from a non-200 code.
 */
package com.synelor.ducduc.repository

import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.network.AlbumApi
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.model.AlbumModel
import com.synelor.ducduc.network.model.ArtworkModel
import com.synelor.ducduc.network.request.AlbumArtworksOldRequest
import com.synelor.ducduc.network.request.AlbumDetailRequest
import com.synelor.ducduc.network.request.AlbumListRequest
import javax.inject.Inject
import timber.log.Timber

class AlbumRepository @Inject constructor(
    private val albumApi: AlbumApi,
    private val appDatabase: AppDatabase,
    private val navigator: Navigator,
) {
    suspend fun getAlbumList(request: AlbumListRequest): List<AlbumModel>? {
        try {
            val response = albumApi.getAlbumList(request)
            if (response.code == 200) {
                return response.data
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return null
    }

    suspend fun getAlbumById(request: AlbumDetailRequest): AlbumModel? {
        try {
            // Only the id from the request is passed on, so other values in the request do not
            // reach this call.
            val response = albumApi.getAlbumDetail(request.id)
            if (response.code == 200) {
                return response.data
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return null
    }

    /**
     * This sends the same getAlbumList call with the same request type as getAlbumList above, so
     * both return the same album list for the same request.
     */
    suspend fun getAlbumArtworks(request: AlbumListRequest): List<AlbumModel>? {
        try {
            val response = albumApi.getAlbumList(request)
            if (response.code == 200) {
                return response.data
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return null
    }

    suspend fun getAlbumOldArtworks(request: AlbumArtworksOldRequest): List<ArtworkModel>? {
        try {
            val response = albumApi.getOldArtworks(request)
            if (response.code == 200) {
                return response.data
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return null
    }

}
