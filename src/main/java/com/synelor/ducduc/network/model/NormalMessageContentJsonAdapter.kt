/*
 * Reads and writes NormalMessageContent as a JSON object whose only known key, user, is handed to
 * the UserModel adapter from Moshi. Every other key is skipped, and both an empty object and a
 * JSON null user give a null user.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class NormalMessageContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NormalMessageContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user")

  private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
      moshi.adapter(UserModel::class.java, emptySet(), "user")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("NormalMessageContent").append(')') }

  public override fun fromJson(reader: JsonReader): NormalMessageContent {
    var user: UserModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> user = nullableUserModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NormalMessageContent(
        user = user,
    )
  }

  /**
   * A null value throws here, so callers that may write null must wrap this adapter with
   * nullSafe(), while a null user inside a value is written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: NormalMessageContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    nullableUserModelAdapter.toJson(writer, value_.user)
    writer.endObject()
  }
}
