/*
 * Reads and writes RecentResourcesResponse with Moshi, using JSON keys identical to the property
 * names. fromJson gathers the fields into nullable locals and skips unknown keys. It then calls
 * the constructor directly, since no parameter has a default. The three string fields may be null
 * or absent, while uploadTimestamp is required.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecentResourcesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RecentResourcesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uniqueId", "businessDomain",
      "storagePath", "uploadTimestamp")

  /**
   * One adapter serves uniqueId, businessDomain and storagePath; a JSON null and a missing key
   * both leave them null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uniqueId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "uploadTimestamp")

  /**
   * 45 is the exact length: 21 prefix chars, 23 for the class name and one parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RecentResourcesResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): RecentResourcesResponse {
    var uniqueId: String? = null
    var businessDomain: String? = null
    var storagePath: String? = null
    var uploadTimestamp: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uniqueId = nullableStringAdapter.fromJson(reader)
        1 -> businessDomain = nullableStringAdapter.fromJson(reader)
        2 -> storagePath = nullableStringAdapter.fromJson(reader)
        // Unlike the strings, a null timestamp fails at once; a missing one fails at construction
        // through missingProperty.
        3 -> uploadTimestamp = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("uploadTimestamp", "uploadTimestamp", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RecentResourcesResponse(
        uniqueId = uniqueId,
        businessDomain = businessDomain,
        storagePath = storagePath,
        uploadTimestamp = uploadTimestamp ?: throw Util.missingProperty("uploadTimestamp",
            "uploadTimestamp", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RecentResourcesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all four keys, passing null strings to nullableStringAdapter instead of skipping them
    // here.
    writer.beginObject()
    writer.name("uniqueId")
    nullableStringAdapter.toJson(writer, value_.uniqueId)
    writer.name("businessDomain")
    nullableStringAdapter.toJson(writer, value_.businessDomain)
    writer.name("storagePath")
    nullableStringAdapter.toJson(writer, value_.storagePath)
    writer.name("uploadTimestamp")
    longAdapter.toJson(writer, value_.uploadTimestamp)
    writer.endObject()
  }
}
