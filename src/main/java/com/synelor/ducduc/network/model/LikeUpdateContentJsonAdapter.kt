/*
 * Converts LikeUpdateContent to and from JSON, with one delegate adapter per field. fromJson reads
 * "update", "count" and "like_type" in any order into nullable locals, skips other keys, and
 * constructs the object once the closing brace is read. count and like_type are required, while
 * update may be missing or null. toJson writes the three keys in options order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LikeUpdateContentJsonAdapter(moshi: Moshi) : JsonAdapter<LikeUpdateContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("update", "count", "like_type")

  private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
      moshi.adapter(PostModel::class.java, emptySet(), "update")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "count")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "likeType")

  /**
   * Capacity 39 is the length of "GeneratedJsonAdapter(LikeUpdateContent)": 21 + 17 + 1.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("LikeUpdateContent").append(')')
  }

  override fun fromJson(reader: JsonReader): LikeUpdateContent {
    reader.beginObject()
    var update: PostModel? = null
    var count: Int? = null
    var likeType: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> update = nullablePostModelAdapter.fromJson(reader)
        1 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        // The error passes the Kotlin name likeType and the JSON name like_type separately,
        // because the two differ.
        2 -> likeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeType",
            "like_type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input {"count": 3}, update becomes null, and construction throws missingProperty for
    // likeType because "like_type" never appeared.
    return LikeUpdateContent(
        update = update,
        count = count ?: throw Util.missingProperty("count", "count", reader),
        likeType = likeType ?: throw Util.missingProperty("likeType", "like_type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LikeUpdateContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("update")
    nullablePostModelAdapter.toJson(writer, value_.update)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("like_type")
    stringAdapter.toJson(writer, value_.likeType)
    writer.endObject()
  }
}
