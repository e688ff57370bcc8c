/*
 * Reads and writes MessageModel as a JSON object with the keys uid and cover. It uses a String
 * adapter for the required uid and a nullable one for cover, both taken from Moshi at
 * construction. Unknown keys are skipped, and toJson always writes both keys, with null for a
 * missing cover.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MessageModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MessageModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "cover")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cover")

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("MessageModel").append(')') }

  public override fun fromJson(reader: JsonReader): MessageModel {
    var uid: String? = null
    var cover: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for uid fails here with a JsonDataException that names the field, so it is
        // never stored.
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> cover = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If uid never appeared in the object, construction fails with a missing-property
    // JsonDataException, while cover simply stays null.
    return MessageModel(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        cover = cover,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MessageModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("cover")
    nullableStringAdapter.toJson(writer, value_.cover)
    writer.endObject()
  }
}
