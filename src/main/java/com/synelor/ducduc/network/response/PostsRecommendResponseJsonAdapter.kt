/*
 * Converts PostsRecommendResponse to and from a JSON object with items, cursor, more and extra.
 * fromJson reads the keys once and records in a bit mask which of the three defaultable properties
 * appeared. It then calls the constructor directly or uses Kotlin's cached default-argument
 * constructor, so absent keys take their declared defaults. items has no default and must be
 * present and non-null. toJson always writes all four keys.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostsRecommendResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PostsRecommendResponse>() {
  /**
   * Indexes 0 to 3 returned by selectName match the when branches in fromJson in this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "cursor", "more",
      "extra")

  private val listOfPostsRecommendItemAdapter: JsonAdapter<List<PostsRecommendItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PostsRecommendItem::class.java),
      emptySet(), "items")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "cursor")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "more")

  private val nullablePostsRecommendExtraAdapter: JsonAdapter<PostsRecommendExtra?> =
      moshi.adapter(PostsRecommendExtra::class.java, emptySet(), "extra")

  /**
   * Cached after the first lookup; concurrent first calls may each resolve and store the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PostsRecommendResponse>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PostsRecommendResponse").append(')') }

  override fun fromJson(reader: JsonReader): PostsRecommendResponse {
    var mask0 = -1
    var items: List<PostsRecommendItem>? = null
    var cursor: Long = 0L
    var more: Boolean? = null
    var extra: PostsRecommendExtra? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for items throws here, while a missing key is caught later by
        // missingProperty.
        0 -> items = listOfPostsRecommendItemAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
        1 -> {
          cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit JSON null stays null, which differs from an absent key that yields the
          // default false.
          more = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          extra = nullablePostsRecommendExtraAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 1, 2 and 3 track cursor, more and extra; clearing all three from -1 leaves 0xfffffff1.
    // For example, a body without more ends at 0xfffffff5, so the reflective path runs and bit 2
    // makes the constructor use false.
    return if (mask0 == 0xfffffff1.toInt()) {
      PostsRecommendResponse(
        items = items ?: throw Util.missingProperty("items", "items", reader),
        cursor = cursor,
        more = more,
        extra = extra
      )
    } else {
      val localConstructor: Constructor<PostsRecommendResponse> = this.constructorRef ?:
          PostsRecommendResponse::class.java.getDeclaredConstructor(List::class.java,
          Long::class.javaPrimitiveType, Boolean::class.javaObjectType,
          PostsRecommendExtra::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter that only sets this constructor's signature
      // apart.
      localConstructor.newInstance(
          items ?: throw Util.missingProperty("items", "items", reader),
          cursor,
          more,
          extra,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PostsRecommendResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfPostsRecommendItemAdapter.toJson(writer, value.items)
    writer.name("cursor")
    longAdapter.toJson(writer, value.cursor)
    writer.name("more")
    nullableBooleanAdapter.toJson(writer, value.more)
    writer.name("extra")
    nullablePostsRecommendExtraAdapter.toJson(writer, value.extra)
    writer.endObject()
  }
}
