/*
 * Reads and writes a JSON object with up to four keys, "Like", "Flower", "What" and "Bomb", each
 * holding a LikeDetailItem or null. One nested adapter serves all four keys because they share a
 * type. fromJson walks the object once and matches each key by its index in options, and any key
 * that is absent stays null. toJson writes the four keys back in that same fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LikeDetailMapJsonAdapter(moshi: Moshi) : JsonAdapter<LikeDetailMap>() {
  /**
   * The position of each name here is the index that the when branches in fromJson match on, so
   * reordering one requires reordering the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Like", "Flower", "What", "Bomb")

  private val nullableLikeDetailItemAdapter: JsonAdapter<LikeDetailItem?> =
      moshi.adapter(LikeDetailItem::class.java, emptySet(), "Like")

  /**
   * Capacity 35 is the exact length of "GeneratedJsonAdapter(LikeDetailMap)": 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("LikeDetailMap").append(')')
  }

  override fun fromJson(reader: JsonReader): LikeDetailMap {
    reader.beginObject()
    var like: LikeDetailItem? = null
    var flower: LikeDetailItem? = null
    var what: LikeDetailItem? = null
    var bomb: LikeDetailItem? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> like = nullableLikeDetailItemAdapter.fromJson(reader)
        1 -> flower = nullableLikeDetailItemAdapter.fromJson(reader)
        2 -> what = nullableLikeDetailItemAdapter.fromJson(reader)
        3 -> bomb = nullableLikeDetailItemAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LikeDetailMap(
        Like = like,
        Flower = flower,
        What = what,
        Bomb = bomb
    )
  }

  /**
   * Names every key in fixed order, null items included; a null map itself is rejected instead of
   * becoming JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: LikeDetailMap?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Like")
    nullableLikeDetailItemAdapter.toJson(writer, value_.Like)
    writer.name("Flower")
    nullableLikeDetailItemAdapter.toJson(writer, value_.Flower)
    writer.name("What")
    nullableLikeDetailItemAdapter.toJson(writer, value_.What)
    writer.name("Bomb")
    nullableLikeDetailItemAdapter.toJson(writer, value_.Bomb)
    writer.endObject()
  }
}
