/*
 * Converts NpcGenerationSuccessContent to and from JSON with Moshi. fromJson walks the object's
 * keys, matches each against a fixed option table, and hands the value to a per-type child
 * adapter. It then builds the data class from whatever was collected. toJson writes the seven keys
 * back in a fixed order. The child adapters are looked up once from the Moshi instance at
 * construction and reused on every call.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NpcGenerationSuccessContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NpcGenerationSuccessContent>() {
    /**
     * The position of each name here is the index that fromJson switches on, so reordering this
     * list without renumbering the when branches would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("update", "remix_update",
        "user_prompt", "user_image", "user_images", "user_title", "npc_id")

    private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
        moshi.adapter(PostModel::class.java, emptySet(), "update")

    /**
     * One String adapter serves all four string fields; the userPrompt label is only the name
     * passed with the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userPrompt")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "userImages")

    override fun toString(): String = "GeneratedJsonAdapter(NpcGenerationSuccessContent)"

    /**
     * No field is required, so an empty object {} yields a model with all seven properties null. A
     * key given twice keeps its last value, because each branch simply reassigns.
     */
    override fun fromJson(reader: JsonReader): NpcGenerationSuccessContent {
        var update: PostModel? = null
        var remixUpdate: PostModel? = null
        var userPrompt: String? = null
        var userImage: String? = null
        var userImages: List<String>? = null
        var userTitle: String? = null
        var npcId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> update = nullablePostModelAdapter.fromJson(reader)
                1 -> remixUpdate = nullablePostModelAdapter.fromJson(reader)
                2 -> userPrompt = nullableStringAdapter.fromJson(reader)
                3 -> userImage = nullableStringAdapter.fromJson(reader)
                4 -> userImages = nullableListOfStringAdapter.fromJson(reader)
                5 -> userTitle = nullableStringAdapter.fromJson(reader)
                6 -> npcId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so both the name
                    // and its value must be skipped before the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NpcGenerationSuccessContent(update, remixUpdate, userPrompt, userImage, userImages, userTitle, npcId)
    }

    override fun toJson(writer: JsonWriter, value_: NpcGenerationSuccessContent?) {
        // Only a null top-level value is rejected; null fields inside a non-null model are passed
        // on to their nullable adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("update")
        nullablePostModelAdapter.toJson(writer, value_.update)
        writer.name("remix_update")
        nullablePostModelAdapter.toJson(writer, value_.remixUpdate)
        writer.name("user_prompt")
        nullableStringAdapter.toJson(writer, value_.userPrompt)
        writer.name("user_image")
        nullableStringAdapter.toJson(writer, value_.userImage)
        writer.name("user_images")
        nullableListOfStringAdapter.toJson(writer, value_.userImages)
        writer.name("user_title")
        nullableStringAdapter.toJson(writer, value_.userTitle)
        writer.name("npc_id")
        nullableStringAdapter.toJson(writer, value_.npcId)
        writer.endObject()
    }
}
