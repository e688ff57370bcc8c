/*
 * Converts Album values to and from a JSON object whose keys match the property names. The options
 * table gives each key a numeric slot. fromJson reads keys in any order into local variables by
 * slot, then builds Album with named arguments, while toJson writes every key in one fixed order.
 * Four shared delegate adapters, one per value type, handle each value. Only album_id must be
 * present and non-null; every other property ends up null whether its key is missing or holds JSON
 * null, and keys outside the table are skipped.
 */
package com.synelor.ducduc.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class AlbumJsonAdapter(moshi: Moshi) : JsonAdapter<Album>() {
  /**
   * selectName returns a key's position in this table, so slot 0 is album_id and slot 29 is
   * sample_images; adding, removing or reordering a key must be matched in the when branches of
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("album_id", "background",
      "ip_reference", "style_reference", "cover", "title", "description", "prompt", "prompt_ui",
      "number_of_works", "user_id", "user_name", "user_avatar", "level", "recommend_rank",
      "special_usage", "weight", "tags", "initial_artwork", "initial_graffiti",
      "preview_artwork_video_url", "preview_graffiti_video_url", "initial_merge_cover",
      "merge_video_url", "theme_color", "status", "mini_video_url", "cover_horizontal",
      "prerequisites", "sample_images")

  /**
   * Non-null string adapter used only for album_id; if it yields null for a JSON null, fromJson
   * turns that into an error. The trailing name only labels lookup failures.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "album_id")

  /**
   * Shared by all 22 nullable string properties, so its label names just the first of them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "background")

  /**
   * The boxed Integer type lets JSON null come back as null; reused for number_of_works, level,
   * recommend_rank and weight.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "number_of_works")

  /**
   * Serves tags, prerequisites and sample_images; the parameterized type keeps the String element
   * type that a bare List class would lose.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "tags")

  /**
   * Capacity 27 is the exact result length: 21 characters for the prefix with its opening
   * parenthesis, 5 for Album and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Album").append(')') }

  /**
   * Expects the reader at the start of an object and leaves it just past the matching end; a key
   * that appears twice keeps its last value.
   */
  override fun fromJson(reader: JsonReader): Album {
    reader.beginObject()
    // Every local starts null, so after the loop album_id null can only mean its key was absent,
    // since an explicit null already threw.
    var album_id: String? = null
    var background: String? = null
    var ip_reference: String? = null
    var style_reference: String? = null
    var cover: String? = null
    var title: String? = null
    var description: String? = null
    var prompt: String? = null
    var prompt_ui: String? = null
    var number_of_works: Int? = null
    var user_id: String? = null
    var user_name: String? = null
    var user_avatar: String? = null
    var level: Int? = null
    var recommend_rank: Int? = null
    var special_usage: String? = null
    var weight: Int? = null
    var tags: List<String>? = null
    var initial_artwork: String? = null
    var initial_graffiti: String? = null
    var preview_artwork_video_url: String? = null
    var preview_graffiti_video_url: String? = null
    var initial_merge_cover: String? = null
    var merge_video_url: String? = null
    var theme_color: String? = null
    var status: String? = null
    var mini_video_url: String? = null
    var cover_horizontal: String? = null
    var prerequisites: List<String>? = null
    var sample_images: List<String>? = null
    // Each branch consumes exactly one value, keeping the reader positioned on the next name
    // whatever order the keys arrive in.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for album_id fails here, with the reader's path, before the rest
          // of the object is read.
          album_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("album_id",
              "album_id", reader)
        }
        1 -> background = nullableStringAdapter.fromJson(reader)
        2 -> ip_reference = nullableStringAdapter.fromJson(reader)
        3 -> style_reference = nullableStringAdapter.fromJson(reader)
        4 -> cover = nullableStringAdapter.fromJson(reader)
        5 -> title = nullableStringAdapter.fromJson(reader)
        6 -> description = nullableStringAdapter.fromJson(reader)
        7 -> prompt = nullableStringAdapter.fromJson(reader)
        8 -> prompt_ui = nullableStringAdapter.fromJson(reader)
        9 -> number_of_works = nullableIntAdapter.fromJson(reader)
        10 -> user_id = nullableStringAdapter.fromJson(reader)
        11 -> user_name = nullableStringAdapter.fromJson(reader)
        12 -> user_avatar = nullableStringAdapter.fromJson(reader)
        13 -> level = nullableIntAdapter.fromJson(reader)
        14 -> recommend_rank = nullableIntAdapter.fromJson(reader)
        15 -> special_usage = nullableStringAdapter.fromJson(reader)
        16 -> weight = nullableIntAdapter.fromJson(reader)
        17 -> tags = nullableListOfStringAdapter.fromJson(reader)
        18 -> initial_artwork = nullableStringAdapter.fromJson(reader)
        19 -> initial_graffiti = nullableStringAdapter.fromJson(reader)
        20 -> preview_artwork_video_url = nullableStringAdapter.fromJson(reader)
        21 -> preview_graffiti_video_url = nullableStringAdapter.fromJson(reader)
        22 -> initial_merge_cover = nullableStringAdapter.fromJson(reader)
        23 -> merge_video_url = nullableStringAdapter.fromJson(reader)
        24 -> theme_color = nullableStringAdapter.fromJson(reader)
        25 -> status = nullableStringAdapter.fromJson(reader)
        26 -> mini_video_url = nullableStringAdapter.fromJson(reader)
        27 -> cover_horizontal = nullableStringAdapter.fromJson(reader)
        28 -> prerequisites = nullableListOfStringAdapter.fromJson(reader)
        29 -> sample_images = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, hence skipName first; this then
          // discards the whole value, nested objects and arrays included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only album_id is checked: if its key never appeared, missingProperty throws. Example:
    // {"album_id":"a1","weight":3} gives weight 3 and null for every other optional property.
    return Album(
        album_id = album_id ?: throw Util.missingProperty("album_id", "album_id", reader),
        background = background,
        ip_reference = ip_reference,
        style_reference = style_reference,
        cover = cover,
        title = title,
        description = description,
        prompt = prompt,
        prompt_ui = prompt_ui,
        number_of_works = number_of_works,
        user_id = user_id,
        user_name = user_name,
        user_avatar = user_avatar,
        level = level,
        recommend_rank = recommend_rank,
        special_usage = special_usage,
        weight = weight,
        tags = tags,
        initial_artwork = initial_artwork,
        initial_graffiti = initial_graffiti,
        preview_artwork_video_url = preview_artwork_video_url,
        preview_graffiti_video_url = preview_graffiti_video_url,
        initial_merge_cover = initial_merge_cover,
        merge_video_url = merge_video_url,
        theme_color = theme_color,
        status = status,
        mini_video_url = mini_video_url,
        cover_horizontal = cover_horizontal,
        prerequisites = prerequisites,
        sample_images = sample_images
    )
  }

  /**
   * All 30 keys are written in table order; for a null property the nullable adapter writes null,
   * and the writer's serializeNulls setting decides whether that key is kept or dropped.
   */
  override fun toJson(writer: JsonWriter, value_: Album?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("album_id")
    // album_id is non-null in Album, so the non-null adapter fits, and fromJson requires this key
    // when reading it back.
    stringAdapter.toJson(writer, value_.album_id)
    writer.name("background")
    nullableStringAdapter.toJson(writer, value_.background)
    writer.name("ip_reference")
    nullableStringAdapter.toJson(writer, value_.ip_reference)
    writer.name("style_reference")
    nullableStringAdapter.toJson(writer, value_.style_reference)
    writer.name("cover")
    nullableStringAdapter.toJson(writer, value_.cover)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("prompt")
    nullableStringAdapter.toJson(writer, value_.prompt)
    writer.name("prompt_ui")
    nullableStringAdapter.toJson(writer, value_.prompt_ui)
    writer.name("number_of_works")
    nullableIntAdapter.toJson(writer, value_.number_of_works)
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, value_.user_id)
    writer.name("user_name")
    nullableStringAdapter.toJson(writer, value_.user_name)
    writer.name("user_avatar")
    nullableStringAdapter.toJson(writer, value_.user_avatar)
    writer.name("level")
    nullableIntAdapter.toJson(writer, value_.level)
    writer.name("recommend_rank")
    nullableIntAdapter.toJson(writer, value_.recommend_rank)
    writer.name("special_usage")
    nullableStringAdapter.toJson(writer, value_.special_usage)
    writer.name("weight")
    nullableIntAdapter.toJson(writer, value_.weight)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("initial_artwork")
    nullableStringAdapter.toJson(writer, value_.initial_artwork)
    writer.name("initial_graffiti")
    nullableStringAdapter.toJson(writer, value_.initial_graffiti)
    writer.name("preview_artwork_video_url")
    nullableStringAdapter.toJson(writer, value_.preview_artwork_video_url)
    writer.name("preview_graffiti_video_url")
    nullableStringAdapter.toJson(writer, value_.preview_graffiti_video_url)
    writer.name("initial_merge_cover")
    nullableStringAdapter.toJson(writer, value_.initial_merge_cover)
    writer.name("merge_video_url")
    nullableStringAdapter.toJson(writer, value_.merge_video_url)
    writer.name("theme_color")
    nullableStringAdapter.toJson(writer, value_.theme_color)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("mini_video_url")
    nullableStringAdapter.toJson(writer, value_.mini_video_url)
    writer.name("cover_horizontal")
    nullableStringAdapter.toJson(writer, value_.cover_horizontal)
    writer.name("prerequisites")
    nullableListOfStringAdapter.toJson(writer, value_.prerequisites)
    writer.name("sample_images")
    nullableListOfStringAdapter.toJson(writer, value_.sample_images)
    writer.endObject()
  }
}
