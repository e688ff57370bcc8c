/*
 * Pairs a nullable Playground with a non-null stage id string.
 */
package com.synelor.ducduc.network.response

data class PlayGroundWithStageId(
    val playground: Playground?,
    val stageId: String
)
