/*
 * Converts PostsCreateImageTextRequest to and from JSON with Moshi. fromJson walks the object key
 * by key, matches each name against the options table and hands its value to a per-type adapter
 * built once in the constructor. A bit mask records which defaulted parameters were present. When
 * all of them were, the primary constructor is called directly; otherwise a reflected defaults
 * constructor is looked up once, cached and given the mask. toJson writes all seventeen keys in a
 * fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PostsCreateImageTextRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PostsCreateImageTextRequest>() {
  /**
   * The key order here fixes the indices that selectName returns, so the when branches in fromJson
   * must follow this exact order; a key not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "text", "image", "title",
      "tags", "public_visible", "community_visible", "remixable", "parent_id", "draft", "topic_id",
      "npc_id", "npc_version", "has_text", "has_sticker", "has_background", "time_consumed")

  /**
   * One String adapter serves every nullable text field; the last argument names a property only
   * for error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "uid")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tags")

  /**
   * This primitive boolean adapter is shared by all three required flags, not only publicVisible.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "publicVisible")

  /**
   * The boxed type lets draft and the has_* flags hold a JSON null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "draft")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "npcVersion")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "timeConsumed")

  @Volatile
  private var constructorRef: Constructor<PostsCreateImageTextRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PostsCreateImageTextRequest)"

  override fun fromJson(reader: JsonReader): PostsCreateImageTextRequest {
    var uid: String? = null
    var text: String? = null
    var image: String? = null
    var title: String? = null
    var tags: List<String>? = null
    var publicVisible: Boolean? = null
    var communityVisible: Boolean? = null
    var remixable: Boolean? = null
    var parentId: String? = null
    var draft: Boolean? = null
    var topicId: String? = null
    var npcId: String? = null
    var npcVersion: Int? = null
    var hasText: Boolean? = null
    var hasSticker: Boolean? = null
    var hasBackground: Boolean? = null
    var timeConsumed: Long? = null
    // Starts with all 32 bits set. Each defaulted parameter found in the JSON clears its own bit:
    // bit 0 for uid and bits 10 to 16 for topicId through timeConsumed, matching their parameter
    // positions.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          uid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> text = nullableStringAdapter.fromJson(reader)
        2 -> image = nullableStringAdapter.fromJson(reader)
        3 -> title = nullableStringAdapter.fromJson(reader)
        4 -> tags = nullableListOfStringAdapter.fromJson(reader)
        // Required flags reject a JSON null at once, reporting both the Kotlin and the JSON name;
        // an absent key is only detected after the loop.
        5 -> publicVisible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publicVisible", "public_visible", reader)
        6 -> communityVisible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("communityVisible", "community_visible", reader)
        7 -> remixable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remixable", "remixable", reader)
        8 -> parentId = nullableStringAdapter.fromJson(reader)
        9 -> draft = nullableBooleanAdapter.fromJson(reader)
        10 -> {
          topicId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          npcId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          npcVersion = nullableIntAdapter.fromJson(reader)
          // Clears bit 12. An explicit "npc_version": null clears it too, so the result holds null
          // rather than the default 2.
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          hasText = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          hasSticker = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          hasBackground = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          timeConsumed = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and the value must be skipped so the reader lands on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffe03fe is -1 with bits 0 and 10 to 16 cleared. The other bits are never touched, so this
    // branch runs only when all eight defaulted keys appeared and no defaults are needed.
    if (mask0 == 0xfffe03fe.toInt()) {
      // All parameters with defaults are set
      return PostsCreateImageTextRequest(
        uid = uid,
        text = text,
        image = image,
        title = title,
        tags = tags,
        publicVisible = publicVisible ?: throw Util.missingProperty("publicVisible", "public_visible", reader),
        communityVisible = communityVisible ?: throw Util.missingProperty("communityVisible", "community_visible", reader),
        remixable = remixable ?: throw Util.missingProperty("remixable", "remixable", reader),
        parentId = parentId,
        draft = draft,
        topicId = topicId,
        npcId = npcId,
        npcVersion = npcVersion,
        hasText = hasText,
        hasSticker = hasSticker,
        hasBackground = hasBackground,
        timeConsumed = timeConsumed
      )
    } else {
      // The signature mirrors the seventeen parameters, with Boolean::class.java giving primitive
      // boolean for the required flags. It ends with the Int mask and the marker that Kotlin's
      // synthetic defaults constructor takes.
      val localConstructor: Constructor<PostsCreateImageTextRequest> = this.constructorRef ?:
          PostsCreateImageTextRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, List::class.java,
          Boolean::class.java, Boolean::class.java, Boolean::class.java, String::class.java,
          Boolean::class.javaObjectType, String::class.java, String::class.java, Int::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Long::class.javaObjectType,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set mask bits tell the constructor which arguments to replace with defaults. For example,
      // a missing npc_version leaves bit 12 set, so the null passed for it becomes 2.
      return localConstructor.newInstance(
          uid,
          text,
          image,
          title,
          tags,
          publicVisible ?: throw Util.missingProperty("publicVisible", "public_visible", reader),
          communityVisible ?: throw Util.missingProperty("communityVisible", "community_visible", reader),
          remixable ?: throw Util.missingProperty("remixable", "remixable", reader),
          parentId,
          draft,
          topicId,
          npcId,
          npcVersion,
          hasText,
          hasSticker,
          hasBackground,
          timeConsumed,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PostsCreateImageTextRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including null-valued ones; whether those nulls reach the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("uid")
    nullableStringAdapter.toJson(writer, value_.uid)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("public_visible")
    booleanAdapter.toJson(writer, value_.publicVisible)
    writer.name("community_visible")
    booleanAdapter.toJson(writer, value_.communityVisible)
    writer.name("remixable")
    booleanAdapter.toJson(writer, value_.remixable)
    writer.name("parent_id")
    nullableStringAdapter.toJson(writer, value_.parentId)
    writer.name("draft")
    nullableBooleanAdapter.toJson(writer, value_.draft)
    writer.name("topic_id")
    nullableStringAdapter.toJson(writer, value_.topicId)
    writer.name("npc_id")
    nullableStringAdapter.toJson(writer, value_.npcId)
    writer.name("npc_version")
    nullableIntAdapter.toJson(writer, value_.npcVersion)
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
