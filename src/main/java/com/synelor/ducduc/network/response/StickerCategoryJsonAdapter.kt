/*
 * Maps StickerCategory to a JSON object whose keys name_zh, name_en and stickers differ from the
 * property names. fromJson matches keys by their index in options, reads two strings and a sticker
 * list into locals, and builds the object after the closing brace. It fails if any key is missing
 * or null. toJson writes the same three keys in that order and hands the list to
 * listOfStickerAdapter.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StickerCategoryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StickerCategory>() {
  /**
   * The key order here fixes the case numbers 0, 1 and 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name_zh", "name_en", "stickers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "nameZh")

  /**
   * Built once from the parameterized type List<Sticker>, so list elements are read and written by
   * the adapter Moshi supplies for Sticker.
   */
  private val listOfStickerAdapter: JsonAdapter<List<Sticker>> =
      moshi.adapter<List<Sticker>>(Types.newParameterizedType(List::class.java, Sticker::class.java),
      emptySet(), "stickers")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("StickerCategory").append(')') }

  override fun fromJson(reader: JsonReader): StickerCategory {
    var nameZh: String? = null
    var nameEn: String? = null
    var stickers: List<Sticker>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          nameZh = stringAdapter.fromJson(reader)
          if (nameZh == null) {
            // Error messages carry both the property name and the JSON key, here nameZh and
            // name_zh.
            throw Util.unexpectedNull("nameZh", "name_zh", reader)
          }
        }
        1 -> {
          nameEn = stringAdapter.fromJson(reader)
          if (nameEn == null) {
            throw Util.unexpectedNull("nameEn", "name_en", reader)
          }
        }
        2 -> {
          stickers = listOfStickerAdapter.fromJson(reader)
          // Only a null list is rejected; an empty array yields an empty list and passes.
          if (stickers == null) {
            throw Util.unexpectedNull("stickers", "stickers", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StickerCategory(
        nameZh = nameZh ?: throw Util.missingProperty("nameZh", "name_zh", reader),
        nameEn = nameEn ?: throw Util.missingProperty("nameEn", "name_en", reader),
        stickers = stickers ?: throw Util.missingProperty("stickers", "stickers", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StickerCategory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name_zh")
    stringAdapter.toJson(writer, value_.nameZh)
    writer.name("name_en")
    stringAdapter.toJson(writer, value_.nameEn)
    writer.name("stickers")
    listOfStickerAdapter.toJson(writer, value_.stickers)
    writer.endObject()
  }
}
