/*
 * Converts NpcGenerationEventContent to and from a JSON object by streaming keys and handing each
 * value to a type-specific adapter fetched from Moshi once, at construction. fromJson collects
 * values into locals in whatever order keys arrive and builds the object after the closing brace.
 * toJson writes all six keys back in a fixed order. Only npc_id is required; the other five keys
 * may be absent or null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for NpcGenerationEventContent.
 */
class NpcGenerationEventContentJsonAdapter(moshi: Moshi) : JsonAdapter<NpcGenerationEventContent>() {
  /**
   * Each position here is the index selectName returns, so this order must stay in step with the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("update", "user_prompt",
      "user_image", "user_images", "user_title", "npc_id")

  private val nullablePostModelAdapter: JsonAdapter<PostModel?> = moshi.adapter<PostModel?>(PostModel::class.java, emptySet(), "update")

  /**
   * One adapter serves user_prompt, user_image and user_title, since all three are nullable
   * strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "userPrompt")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "userImages")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "npcId")

  /**
   * Capacity 47 is the exact result length: 21 for "GeneratedJsonAdapter(", 25 for the type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("NpcGenerationEventContent").append(')') }

  override fun fromJson(reader: JsonReader): NpcGenerationEventContent {
    var update: PostModel? = null
    var userPrompt: String? = null
    var userImage: String? = null
    var userImages: List<String>? = null
    var userTitle: String? = null
    var npcId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key outside options gives -1, and a repeated key overwrites the value read earlier.
      when (reader.selectName(options)) {
        0 -> {
          update = nullablePostModelAdapter.fromJson(reader)
        }
        1 -> {
          userPrompt = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          userImage = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          userImages = nullableListOfStringAdapter.fromJson(reader)
        }
        4 -> {
          userTitle = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          // An explicit JSON null for npc_id fails here at once, while a missing npc_id is caught
          // only after the whole object has been read.
          npcId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("npcId", "npc_id", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"npc_id":"n1"} yields npcId "n1" with the other five properties null, while {}
    // throws missingProperty for npcId.
    return NpcGenerationEventContent(
        update = update,
        userPrompt = userPrompt,
        userImage = userImage,
        userImages = userImages,
        userTitle = userTitle,
        npcId = npcId ?: throw Util.missingProperty("npcId", "npc_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NpcGenerationEventContent?) {
    if (value_ == null) {
      // This method always writes an object, so a null value must be turned into JSON null by a
      // nullSafe() wrapper around this adapter.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("update")
    nullablePostModelAdapter.toJson(writer, value_.update)
    writer.name("user_prompt")
    nullableStringAdapter.toJson(writer, value_.userPrompt)
    writer.name("user_image")
    nullableStringAdapter.toJson(writer, value_.userImage)
    writer.name("user_images")
    nullableListOfStringAdapter.toJson(writer, value_.userImages)
    writer.name("user_title")
    nullableStringAdapter.toJson(writer, value_.userTitle)
    writer.name("npc_id")
    stringAdapter.toJson(writer, value_.npcId)
    writer.endObject()
  }
}
