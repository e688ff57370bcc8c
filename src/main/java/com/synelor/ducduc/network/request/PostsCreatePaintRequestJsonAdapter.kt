/*
 * Converts PostsCreatePaintRequest to and from a JSON object keyed by the snake_case names in
 * options. fromJson reads keys in any order into local nullable variables and throws when a
 * required field is null or absent. It also records in a bitmask which of four fields (has_text
 * through time_consumed) appeared. When all four appeared it calls the primary constructor;
 * otherwise it calls Kotlin's synthetic defaults constructor through reflection, cached in
 * constructorRef, and passes the mask so the absent ones take the constructor's defaults. toJson
 * writes every property back under the same keys in a fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PostsCreatePaintRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PostsCreatePaintRequest>() {
  /**
   * The position of each key here is the index selectName returns, so the when branches in
   * fromJson must stay in the same order; for example "kind" is at index 10 and "time_consumed" at
   * 17.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "title", "text", "tags",
      "public_visible", "community_visible", "remixable", "original_image_path", "artwork_path",
      "graffiti_path", "kind", "parent_id", "draft", "topic_id", "has_text", "has_sticker",
      "has_background", "time_consumed")

  /**
   * One adapter serves every non-null String property (uid, artwork_path, graffiti_path, kind),
   * and "uid" only labels error messages. Its fromJson can still return null for a JSON null,
   * which is why each use is followed by unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tags")

  /**
   * Reads the public_visible, community_visible and remixable flags, which go into primitive
   * constructor slots, so fromJson rejects a JSON null for them instead of storing it.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "publicVisible")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "draft")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timeConsumed")

  @Volatile
  private var constructorRef: Constructor<PostsCreatePaintRequest>? = null

  /**
   * The 45 is the exact length of "GeneratedJsonAdapter(PostsCreatePaintRequest)": 21 + 23 + 1
   * characters.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("PostsCreatePaintRequest").append(')')
  }

  public override fun fromJson(reader: JsonReader): PostsCreatePaintRequest {
    var uid: String? = null
    var title: String? = null
    var text: String? = null
    var tags: List<String>? = null
    var publicVisible: Boolean? = null
    var communityVisible: Boolean? = null
    var remixable: Boolean? = null
    var originalImagePath: String? = null
    var artworkPath: String? = null
    var graffitiPath: String? = null
    var kind: String? = null
    var parentId: String? = null
    var draft: Boolean? = null
    var topicId: String? = null
    var hasText: Boolean? = null
    var hasSticker: Boolean? = null
    var hasBackground: Boolean? = null
    var timeConsumed: Long? = null

    // Kotlin's synthetic defaults constructor reads bit i of this mask as "use the default for
    // parameter i". Starting at -1 marks every parameter as defaulted, and only branches 14 to 17
    // clear a bit, each clearing its own index. The other fields carry no bit and are passed
    // exactly as read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present key holding JSON null fails here with unexpectedNull, while an absent key
        // fails after the loop with missingProperty, so the two errors distinguish a null required
        // field from a missing one.
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
            reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> text = nullableStringAdapter.fromJson(reader)
        3 -> tags = nullableListOfStringAdapter.fromJson(reader)
        4 -> publicVisible = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("publicVisible", "public_visible", reader)
        5 -> communityVisible = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("communityVisible", "community_visible", reader)
        6 -> remixable = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("remixable", "remixable", reader)
        7 -> originalImagePath = nullableStringAdapter.fromJson(reader)
        8 -> artworkPath = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("artworkPath", "artwork_path", reader)
        9 -> graffitiPath = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("graffitiPath", "graffiti_path", reader)
        10 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
            reader)
        11 -> parentId = nullableStringAdapter.fromJson(reader)
        12 -> draft = nullableBooleanAdapter.fromJson(reader)
        13 -> topicId = nullableStringAdapter.fromJson(reader)
        14 -> {
          hasText = nullableBooleanAdapter.fromJson(reader)
          // Clears bit 14 (0xffffbfff has only that bit unset) even when the value read was null,
          // so an explicit null is passed through instead of being replaced by the default.
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          hasSticker = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          hasBackground = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          timeConsumed = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with has_text, has_sticker and has_background present but time_consumed absent,
    // mask0 ends as 0xfffe3fff rather than 0xfffc3fff. The reflective branch then runs, and
    // timeConsumed takes its default.
    if (mask0 == 0xfffc3fff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PostsCreatePaintRequest(
          uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
          title = title,
          text = text,
          tags = tags,
          publicVisible = publicVisible ?: throw Util.missingProperty("publicVisible",
              "public_visible", reader),
          communityVisible = communityVisible ?: throw Util.missingProperty("communityVisible",
              "community_visible", reader),
          remixable = remixable ?: throw Util.missingProperty("remixable", "remixable", reader),
          originalImagePath = originalImagePath,
          artworkPath = artworkPath ?: throw Util.missingProperty("artworkPath", "artwork_path",
              reader),
          graffitiPath = graffitiPath ?: throw Util.missingProperty("graffitiPath",
              "graffiti_path", reader),
          kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
          parentId = parentId,
          draft = draft,
          topicId = topicId,
          hasText = hasText,
          hasSticker = hasSticker,
          hasBackground = hasBackground,
          timeConsumed = timeConsumed
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PostsCreatePaintRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, List::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Long::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Arguments follow the order given to getDeclaredConstructor: the 18 field values, then
      // mask0, then null for the DEFAULT_CONSTRUCTOR_MARKER slot. Values whose bit is still set in
      // mask0 are replaced by defaults, so the nulls left for absent optional fields never reach
      // the object.
      return localConstructor.newInstance(
          uid ?: throw Util.missingProperty("uid", "uid", reader),
          title,
          text,
          tags,
          publicVisible ?: throw Util.missingProperty("publicVisible", "public_visible", reader),
          communityVisible ?: throw Util.missingProperty("communityVisible", "community_visible",
              reader),
          remixable ?: throw Util.missingProperty("remixable", "remixable", reader),
          originalImagePath,
          artworkPath ?: throw Util.missingProperty("artworkPath", "artwork_path", reader),
          graffitiPath ?: throw Util.missingProperty("graffitiPath", "graffiti_path", reader),
          kind ?: throw Util.missingProperty("kind", "kind", reader),
          parentId,
          draft,
          topicId,
          hasText,
          hasSticker,
          hasBackground,
          timeConsumed,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all 18 keys in options order. Nullable properties hand null to their adapter, which
   * writes a JSON null, and the JsonWriter's serializeNulls setting decides whether such a key is
   * kept in the output.
   */
  public override fun toJson(writer: JsonWriter, value_: PostsCreatePaintRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("public_visible")
    booleanAdapter.toJson(writer, value_.publicVisible)
    writer.name("community_visible")
    booleanAdapter.toJson(writer, value_.communityVisible)
    writer.name("remixable")
    booleanAdapter.toJson(writer, value_.remixable)
    writer.name("original_image_path")
    nullableStringAdapter.toJson(writer, value_.originalImagePath)
    writer.name("artwork_path")
    stringAdapter.toJson(writer, value_.artworkPath)
    writer.name("graffiti_path")
    stringAdapter.toJson(writer, value_.graffitiPath)
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("parent_id")
    nullableStringAdapter.toJson(writer, value_.parentId)
    writer.name("draft")
    nullableBooleanAdapter.toJson(writer, value_.draft)
    writer.name("topic_id")
    nullableStringAdapter.toJson(writer, value_.topicId)
    writer.name("has_text")
    nullableBooleanAdapter.toJson(writer, value_.hasText)
    writer.name("has_sticker")
    nullableBooleanAdapter.toJson(writer, value_.hasSticker)
    writer.name("has_background")
    nullableBooleanAdapter.toJson(writer, value_.hasBackground)
    writer.name("time_consumed")
    nullableLongAdapter.toJson(writer, value_.timeConsumed)
    writer.endObject()
  }
}
