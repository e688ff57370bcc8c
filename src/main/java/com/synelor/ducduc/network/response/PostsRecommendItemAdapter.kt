/*
 * Reads a recommendation item by first loading the whole JSON object into a Map, then decoding
 * content with an adapter chosen by the type field; writing uses the same type switch. All
 * adapters come from one Moshi instance built from MoshiBuilder when this adapter is created.
 * Parsing throws on a missing or unknown type, and on missing content.
 */
package com.synelor.ducduc.network.response

import android.util.Log
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.utils.creator.MoshiBuilder

class PostsRecommendItemAdapter : JsonAdapter<PostsRecommendItem>() {

    private val moshi = MoshiBuilder.create().build()

    // 专用适配器
    private val updateCatalogueAdapter = moshi.adapter(UpdateCatalogueContent::class.java)
    private val playAdapter = moshi.adapter(PlayContent::class.java)
    private val postAdapter = moshi.adapter(PostModel::class.java)

    // 原始类型适配器
    private val stringAdapter = moshi.adapter(String::class.java)
    /**
     * Used only to write an empty object as content when type matches none of the three known
     * values.
     */
    private val jsonAdapter = moshi.adapter(Map::class.java)

    private val playContentListType =
        Types.newParameterizedType(List::class.java, PlayContent::class.java)

    private val playContentListAdapter: JsonAdapter<List<PlayContent>> =
        moshi.adapter(playContentListType)


    /**
     * 从JSON读取对象
     *
     */
    @FromJson
    override fun fromJson(reader: JsonReader): PostsRecommendItem {

        // 逐个字段解析
        val jsonMap = reader.readJsonValue() as Map<*, *>
        // Both casts throw if the key is missing or holds another JSON kind, for example content
        // given as an array.
        val type = jsonMap["type"] as String
        val content = jsonMap["content"] as Map<*, *>
        // 提取 alternatives 字段
        val alternativesMap = jsonMap["alternatives"] as? List<Any>
        // Logs the full decoded map at debug level for every item parsed.
        Log.d("RecommendViewModel11", "jsonMap $jsonMap")
        // 根据 type 选择解析器
        val contentObj = when (type) {
            "update_catalogue" -> updateCatalogueAdapter.fromJsonValue(content)
            "post" -> postAdapter.fromJsonValue(content)
            "play" -> playAdapter.fromJsonValue(content)
            else -> throw IllegalArgumentException("Unknown type: $type")
        }
        // The as? cast above leaves null when alternatives is absent or not an array, so the
        // property stays null; otherwise each element is decoded as PlayContent.
        var alternatives = alternativesMap?.let { rawList ->
            // 安全转换每个元素
            playContentListAdapter.fromJsonValue(rawList)
        }

        val recommendItem = PostsRecommendItem(type, alternatives, contentObj!!)
        Log.d("RecommendViewModel11", "PostsRecommendItem: $recommendItem")
        return recommendItem
    }

    /**
     * To json
     * 将对象转换为Json
     *
     * @param writer
     * @param value
     */
    override fun toJson(writer: JsonWriter, value: PostsRecommendItem?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)

        // A null list produces no alternatives key at all rather than a JSON null.
        if (value.alternatives != null) {
            writer.name("alternatives")
            playContentListAdapter.toJson(writer, value.alternatives)
        }

        writer.name("content")
        // Content whose class doesn't match type casts to null and is handed to the adapter as
        // null; an unrecognised type gets an empty object.
        when (value.type) {
            "update_catalogue" -> updateCatalogueAdapter.toJson(
                writer,
                value.content as? UpdateCatalogueContent
            )

            "play" -> playAdapter.toJson(writer, value.content as? PlayContent)
            "post" -> postAdapter.toJson(writer, value.content as? PostModel)
            else -> jsonAdapter.toJson(writer, emptyMap<Any, Any>())
        }
        writer.endObject()
    }


}
