/*
 * Converts UpdateInfo objects to and from JSON objects with snake_case keys by handing each field
 * to a Moshi adapter for its type. fromJson reads every field into a local, rejects explicit nulls
 * for non-nullable fields, and records in a bit mask whether like_detail was present. If
 * like_detail was read, it calls the UpdateInfo constructor directly. Otherwise it reflectively
 * calls the defaults constructor so that UpdateInfo supplies the missing value. toJson writes all
 * sixteen keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Builds every delegate adapter once from the given Moshi instance. Afterwards, the only state
 * that changes is the cached constructor.
 */
public class UpdateInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateInfo>() {
  /**
   * The position of each name is the index that selectName returns, so the order here must match
   * the branches 0 to 15 in fromJson. For example, "like_detail" at position 15 is handled by
   * branch 15.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "cover", "cover_width",
      "cover_height", "title", "text", "tags", "user_info", "user_id", "kind", "content",
      "collected", "like_number", "timestamp", "remixable", "like_detail")

  /**
   * One non-null String adapter serves uid, cover, user_id and kind. A JSON null for any of them
   * ends in unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Shared by cover_width, cover_height and like_number. The boxed Int? locals in fromJson let an
   * absent key be told apart from 0.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "coverWidth")

  /**
   * Used for title and text. A JSON null and a missing key both leave the field null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Used for tags. A missing key, an explicit null and an empty array are kept apart only as null
   * versus an empty list.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tags")

  private val userInfoAdapter: JsonAdapter<UserInfo> = moshi.adapter(UserInfo::class.java,
      emptySet(), "userInfo")

  private val nullableContentInfoAdapter: JsonAdapter<ContentInfo?> =
      moshi.adapter(ContentInfo::class.java, emptySet(), "content")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "collected")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "timestamp")

  /**
   * Reads like_detail into a map with arbitrary values. It is the only field whose absence is
   * filled by a constructor default rather than rejected.
   */
  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "likeDetail")

  /**
   * Filled lazily the first time fromJson needs the defaults constructor and reused after that.
   * The volatile mark makes a value written by one thread visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<UpdateInfo>? = null

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("UpdateInfo").append(')') }

  public override fun fromJson(reader: JsonReader): UpdateInfo {
    var localConstructorRef = constructorRef
    var uid: String? = null
    var cover: String? = null
    var coverWidth: Int? = null
    var coverHeight: Int? = null
    var title: String? = null
    var text: String? = null
    var tags: List<String>? = null
    var userInfo: UserInfo? = null
    var userId: String? = null
    var kind: String? = null
    var content: ContentInfo? = null
    var collected: Boolean? = null
    var likeNumber: Int? = null
    var timestamp: Long? = null
    var remixable: Boolean? = null
    var likeDetail: Map<String, Any>? = null
    // Starts with all 32 bits set. A set bit tells the defaults constructor to use the default for
    // that parameter. Only bit 15, for likeDetail, is ever cleared here.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index of a matched name in options, or -1 for an unknown key.
      when (reader.selectName(options)) {
        0 -> {
          // A present key with a JSON null throws unexpectedNull at once. A key that never appears
          // is reported later by missingProperty.
          uid = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("uid", "uid", reader)
        }

        1 -> {
          cover = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cover", "cover", reader)
        }

        2 -> {
          coverWidth = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("coverWidth", "cover_width", reader)
        }

        3 -> {
          coverHeight = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("coverHeight", "cover_height", reader)
        }

        4 -> {
          // Title has no null check, so an explicit null is accepted and stored.
          title = nullableStringAdapter.fromJson(reader)
        }

        5 -> {
          text = nullableStringAdapter.fromJson(reader)
        }

        6 -> {
          tags = nullableListOfStringAdapter.fromJson(reader)
        }

        7 -> {
          userInfo = userInfoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("userInfo", "user_info", reader)
        }

        8 -> {
          userId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("userId", "user_id", reader)
        }

        9 -> {
          kind = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("kind", "kind", reader)
        }

        10 -> {
          content = nullableContentInfoAdapter.fromJson(reader)
        }

        11 -> {
          collected = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("collected", "collected", reader)
        }

        12 -> {
          likeNumber = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("likeNumber", "like_number", reader)
        }

        13 -> {
          timestamp = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("timestamp", "timestamp", reader)
        }

        14 -> {
          remixable = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("remixable", "remixable", reader)
        }

        15 -> {
          // Once like_detail is read, clearing bit 15 marks that no default is needed.
          likeDetail = mapOfStringAnyAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("likeDetail", "like_detail", reader)
          // Clear the bit of the parameter with a default value
          mask0 = mask0 and (1 shl 15).inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, including any nested object or array, are skipped,
          // so unknown keys are ignored rather than rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Comparing against -1 with bit 15 cleared is true only when like_detail was read. Worked: -1
    // and (1 shl 15).inv() gives 0xFFFF7FFF.
    if (mask0 == 0xFFFF7FFF.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return UpdateInfo(
          uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
          cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
          coverWidth = coverWidth ?: throw Util.missingProperty("coverWidth", "cover_width", reader),
          coverHeight = coverHeight ?: throw Util.missingProperty("coverHeight", "cover_height", reader),
          title = title,
          text = text,
          tags = tags,
          userInfo = userInfo ?: throw Util.missingProperty("userInfo", "user_info", reader),
          userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
          kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
          content = content,
          collected = collected ?: throw Util.missingProperty("collected", "collected", reader),
          likeNumber = likeNumber ?: throw Util.missingProperty("likeNumber", "like_number", reader),
          timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
          remixable = remixable ?: throw Util.missingProperty("remixable", "remixable", reader),
          likeDetail = likeDetail as Map<String, Any>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      localConstructorRef = this.constructorRef
      // If two threads reach this at the same time, both may do the reflective lookup, and each
      // stores a constructor for the same signature.
      if (localConstructorRef == null) {
        // The signature lists the 16 properties in declaration order, followed by an Int bit mask
        // and the marker type. Int, Boolean and Long must be the primitive classes so that they
        // match the synthetic constructor's parameters.
        localConstructorRef = UpdateInfo::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            String::class.java, String::class.java,
            List::class.java, UserInfo::class.java, String::class.java, String::class.java,
            ContentInfo::class.java, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Map::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructorRef
      }
      // Arguments are evaluated left to right, so the first required property that is still null,
      // starting from uid, is the one reported. likeDetail is passed as null here with bit 15
      // still set, so the constructor uses its default instead.
      return localConstructorRef.newInstance(
          uid ?: throw Util.missingProperty("uid", "uid", reader),
          cover ?: throw Util.missingProperty("cover", "cover", reader),
          coverWidth ?: throw Util.missingProperty("coverWidth", "cover_width", reader),
          coverHeight ?: throw Util.missingProperty("coverHeight", "cover_height", reader),
          title,
          text,
          tags,
          userInfo ?: throw Util.missingProperty("userInfo", "user_info", reader),
          userId ?: throw Util.missingProperty("userId", "user_id", reader),
          kind ?: throw Util.missingProperty("kind", "kind", reader),
          content,
          collected ?: throw Util.missingProperty("collected", "collected", reader),
          likeNumber ?: throw Util.missingProperty("likeNumber", "like_number", reader),
          timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
          remixable ?: throw Util.missingProperty("remixable", "remixable", reader),
          likeDetail,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Every key is always written, nullable fields included. How a null title, text, tags or content
   * appears in the output is up to the writer's null settings.
   */
  public override fun toJson(writer: JsonWriter, value_: UpdateInfo?) {
    // This adapter rejects a null UpdateInfo itself. Wrapping it with nullSafe() lets a null be
    // written instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("cover")
    stringAdapter.toJson(writer, value_.cover)
    writer.name("cover_width")
    intAdapter.toJson(writer, value_.coverWidth)
    writer.name("cover_height")
    intAdapter.toJson(writer, value_.coverHeight)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("user_info")
    userInfoAdapter.toJson(writer, value_.userInfo)
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("content")
    nullableContentInfoAdapter.toJson(writer, value_.content)
    writer.name("collected")
    booleanAdapter.toJson(writer, value_.collected)
    writer.name("like_number")
    intAdapter.toJson(writer, value_.likeNumber)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("remixable")
    booleanAdapter.toJson(writer, value_.remixable)
    writer.name("like_detail")
    mapOfStringAnyAdapter.toJson(writer, value_.likeDetail)
    writer.endObject()
  }
}
