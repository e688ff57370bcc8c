/*
 * Retrofit endpoints for albums: one album's detail by ID, a list of albums, the artworks in an
 * album, and an artwork list from an older service path.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.model.AlbumModel
import com.synelor.ducduc.network.model.ArtworkModel
import com.synelor.ducduc.network.request.AlbumArtworksOldRequest
import com.synelor.ducduc.network.request.AlbumArtworksRequest
import com.synelor.ducduc.network.request.AlbumListRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface AlbumApi {

    /**
     * The ID is substituted into the URL path, which Retrofit URL-encodes by default.
     */
    @GET("ducduc/api/v1/resource/album/{id}")
    @Headers("Content-Type: application/json")
    suspend fun getAlbumDetail(@Path("id") id: String): CommonResponse<AlbumModel>

    @POST("ducduc/api/v1/resource/album/list")
    @Headers("Content-Type: application/json")
    suspend fun getAlbumList(@Body request: AlbumListRequest): CommonResponse<List<AlbumModel>>

    @POST("ducduc/api/v1/resource/album/work/list")
    @Headers("Content-Type: application/json")
    suspend fun getAlbumArtworks(@Body request: AlbumArtworksRequest): CommonResponse<List<ArtworkModel>>

    /**
     * Uses the aituya path prefix instead of ducduc, but returns the same ArtworkModel list type
     * as getAlbumArtworks.
     */
    @POST("aituya/api/v1/work/list")
    @Headers("Content-Type: application/json")
    suspend fun getOldArtworks(@Body request: AlbumArtworksOldRequest): CommonResponse<List<ArtworkModel>>
}
