/*
 * Reads and writes a FollowPostRequest as a JSON object with one required string key, uid, handing
 * the string itself to Moshi's String adapter. fromJson skips unknown keys and throws when uid is
 * null or absent, while toJson always writes uid.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FollowPostRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FollowPostRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "uid")

  /**
   * Capacity 39 equals the 21 + 17 + 1 characters appended.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FollowPostRequest").append(')')
      }

  public override fun fromJson(reader: JsonReader): FollowPostRequest {
    var uid: String? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A repeated uid key overwrites the earlier value; an explicit JSON null fails here
            // rather than at the missing-key check.
            uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FollowPostRequest(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FollowPostRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.endObject()
  }
}
