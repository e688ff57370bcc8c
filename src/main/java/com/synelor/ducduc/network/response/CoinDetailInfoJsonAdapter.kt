/*
 * Reads and writes CoinDetailInfo as a JSON object with one integer field, present. fromJson scans
 * every name, keeps present and skips any other field, then builds the object, while toJson always
 * writes present. A null present value or a missing present key throws instead of falling back to
 * a default.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CoinDetailInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CoinDetailInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("present")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "present")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CoinDetailInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): CoinDetailInfo {
    var present: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the name in options, so 0 means present and -1 means any
      // unknown name; a repeated present key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          present = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("present", "present",
              reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CoinDetailInfo(
        present = present ?: throw Util.missingProperty("present", "present", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CoinDetailInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("present")
    intAdapter.toJson(writer, value_.present)
    writer.endObject()
  }
}
