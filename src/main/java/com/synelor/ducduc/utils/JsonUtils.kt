/*
 * Serialises a PromptStructModel to JSON with Moshi, building a new Moshi on each call; the Kotlin
 * reflection factory is added last, so adapters from MoshiBuilder.create() are consulted first.
 */
package com.synelor.ducduc.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.synelor.ducduc.network.model.PromptStructModel
import com.synelor.ducduc.ui.utils.creator.MoshiBuilder

fun convertToJson(promptStructModel: PromptStructModel): String {
    val moshi: Moshi = MoshiBuilder.create().addLast(KotlinJsonAdapterFactory()).build()
    val adapter: JsonAdapter<PromptStructModel> = moshi.adapter(PromptStructModel::class.java)
    return adapter.toJson(promptStructModel)
}
