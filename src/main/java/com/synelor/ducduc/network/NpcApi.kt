/*
 * Retrofit declaration that fetches one NPC by id. Callers that leave out version send version=2
 * in the query string.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.response.NpcResponse
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface NpcApi {
    @GET("ducduc/api/v1/magic/npc")
    @Headers("Content-Type: application/json")
    suspend fun getNpc(
        @Query("npc_id") npcId: String,
        @Query("version") version: Int = 2
    ): CommonResponse<NpcResponse>
}
