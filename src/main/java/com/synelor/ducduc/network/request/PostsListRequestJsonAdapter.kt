/*
 * Converts PostsListRequest to and from a JSON object with twenty snake_case keys, using Moshi.
 * fromJson matches each key against the options table and reads its value with one of the shared
 * typed adapters. Most branches also clear that parameter's bit in a mask. After the object ends,
 * the mask decides between calling the constructor directly and calling, through a cached
 * reflective lookup, the constructor that fills in defaults for unread parameters. toJson writes
 * every property back under the same keys. Instances hold only the looked-up adapters and the
 * cached constructor, so one adapter serves repeated calls.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostsListRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostsListRequest>() {
  /**
   * The index of each name here is the value selectName returns and the when branch that handles
   * it, so reordering or inserting a name must be matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("feed", "condition", "user_id",
      "parent_id", "family_id", "template_id", "tag", "topic_type", "topic_id", "last_min_id",
      "last_session_id", "page_number", "sort", "mine", "remix", "community", "original",
      "recommend", "current_session_uuid", "api_version")

  /**
   * Shared by feed, community, original and recommend, which fromJson treats as values that must
   * not be null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "feed")

  /**
   * Serves every nullable String property, so this one instance reads and writes eleven fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "condition")

  /**
   * Uses the boxed Long class so that lastMinId can hold a JSON null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "lastMinId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pageNumber")

  /**
   * Boxed Boolean, used for mine and remix, which accept null, unlike the four fields on
   * booleanAdapter.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "mine")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "apiVersion")

  @Volatile
  private var constructorRef: Constructor<PostsListRequest>? = null

  /**
   * Capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for the class
   * name and one for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PostsListRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): PostsListRequest {
    // Starts with all 32 bits set. Each branch that clears a bit clears bit n for constructor
    // parameter n, and a bit still set later tells the defaults constructor to use that
    // parameter's default.
    var mask0 = -1
    var feed: Boolean? = null
    var condition: String? = null
    var userId: String? = null
    var parentId: String? = null
    var familyId: String? = null
    var templateId: String? = null
    var tag: String? = null
    var topicType: String? = null
    var topicId: String? = null
    var lastMinId: Long? = null
    var lastSessionId: String? = null
    // These four start non-null because the reflective constructor takes them as primitives. If
    // their keys are absent, the placeholders are still passed, but their set mask bits make the
    // constructor ignore them.
    var pageNumber: Int? = 0
    var sort: String? = null
    var mine: Boolean? = null
    var remix: Boolean? = null
    var community: Boolean? = false
    var original: Boolean? = false
    var recommend: Boolean? = false
    var currentSessionUUID: String? = null
    var apiVersion: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Each branch consumes exactly one value. A repeated key is simply read again, and the later
      // value wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the key and skipValue the whole value, nested
          // objects included, so unknown keys are ignored.
          reader.skipValue()
        }
        0 -> {
          // feed has no mask bit. An explicit JSON null fails here with unexpectedNull, while an
          // absent key fails after the loop with missingProperty.
          feed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feed", "feed",
              reader)
        }
        1 -> {
          condition = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          userId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          parentId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          familyId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          templateId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          tag = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          topicType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          topicId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          lastMinId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          lastSessionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // An explicit null is rejected here. An absent page_number keeps the placeholder 0 and
          // leaves bit 11 set.
          pageNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber",
              "page_number", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // sort clears no bit, so bit 12 stays set in the expected mask below. A missing sort
          // never selects the reflective path on its own, and its value, null if absent, is passed
          // as is.
          sort = nullableStringAdapter.fromJson(reader)
        }
        13 -> {
          mine = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          remix = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          community = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("community",
              "community", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          original = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("original",
              "original", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          recommend = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recommend",
              "recommend", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          currentSessionUUID = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          apiVersion = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xfff01001 keeps only bit 0 (feed), bit 12 (sort) and bits 20 to 31, which match no
    // parameter, so equality means all eighteen bit-clearing keys were read. The !! below then
    // cannot fail, because those branches throw on null. Example: a body missing only tag leaves
    // bit 6 set, giving 0xfff01041 and the else branch.
    return if (mask0 == 0xfff01001.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PostsListRequest(
          feed = feed ?: throw Util.missingProperty("feed", "feed", reader),
          condition = condition,
          userId = userId,
          parentId = parentId,
          familyId = familyId,
          templateId = templateId,
          tag = tag,
          topicType = topicType,
          topicId = topicId,
          lastMinId = lastMinId,
          lastSessionId = lastSessionId,
          pageNumber = pageNumber!!,
          sort = sort,
          mine = mine,
          remix = remix,
          community = community!!,
          original = original!!,
          recommend = recommend!!,
          currentSessionUUID = currentSessionUUID,
          apiVersion = apiVersion
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor so that unset parameters
      // receive their defaults
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      // The types must match the constructor exactly: the twenty property types in order, then
      // Integer.TYPE for the mask and the marker class. Any mismatch makes getDeclaredConstructor
      // throw NoSuchMethodException.
      if (localConstructor == null) {
        localConstructor = PostsListRequest::class.java.getDeclaredConstructor(Boolean::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Long::class.javaObjectType, String::class.java, Integer.TYPE, String::class.java,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.java,
            Boolean::class.java, Boolean::class.java, String::class.java, Int::class.javaObjectType,
            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Twenty-two slots: twenty property values, then the mask and the marker.
      val arguments = arrayOfNulls<Any?>(22)
      // Checked on this path too, so a missing feed fails before any reflective call.
      arguments[0] = feed ?: throw Util.missingProperty("feed", "feed", reader)
      arguments[1] = condition
      arguments[2] = userId
      arguments[3] = parentId
      arguments[4] = familyId
      arguments[5] = templateId
      arguments[6] = tag
      arguments[7] = topicType
      arguments[8] = topicId
      arguments[9] = lastMinId
      arguments[10] = lastSessionId
      // The matching parameter is a primitive int, so a non-null value is required. When
      // page_number was absent, bit 11 is set and the constructor replaces this 0 with its
      // default.
      arguments[11] = pageNumber ?: 0
      arguments[12] = sort
      arguments[13] = mine
      arguments[14] = remix
      // community, original and recommend hold false unless read, which fills primitive boolean
      // slots that newInstance cannot accept as null.
      arguments[15] = community
      arguments[16] = original
      arguments[17] = recommend
      arguments[18] = currentSessionUUID
      arguments[19] = apiVersion
      arguments[20] = mask0 // defaults mask
      arguments[21] = null // DefaultConstructorMarker
      // An exception thrown by the constructor reaches the caller wrapped in
      // InvocationTargetException.
      localConstructor.newInstance(*arguments)
    }
  }

  override fun toJson(writer: JsonWriter, `value`: PostsListRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written on each call, even for null properties, which go through the nullable
    // adapters. Whether a JSON null appears or the name is dropped depends on the writer's
    // settings.
    writer.beginObject()
    writer.name("feed")
    booleanAdapter.toJson(writer, value.feed)
    writer.name("condition")
    nullableStringAdapter.toJson(writer, value.condition)
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, value.userId)
    writer.name("parent_id")
    nullableStringAdapter.toJson(writer, value.parentId)
    writer.name("family_id")
    nullableStringAdapter.toJson(writer, value.familyId)
    writer.name("template_id")
    nullableStringAdapter.toJson(writer, value.templateId)
    writer.name("tag")
    nullableStringAdapter.toJson(writer, value.tag)
    writer.name("topic_type")
    nullableStringAdapter.toJson(writer, value.topicType)
    writer.name("topic_id")
    nullableStringAdapter.toJson(writer, value.topicId)
    writer.name("last_min_id")
    nullableLongAdapter.toJson(writer, value.lastMinId)
    writer.name("last_session_id")
    nullableStringAdapter.toJson(writer, value.lastSessionId)
    writer.name("page_number")
    intAdapter.toJson(writer, value.pageNumber)
    writer.name("sort")
    nullableStringAdapter.toJson(writer, value.sort)
    writer.name("mine")
    nullableBooleanAdapter.toJson(writer, value.mine)
    writer.name("remix")
    nullableBooleanAdapter.toJson(writer, value.remix)
    writer.name("community")
    booleanAdapter.toJson(writer, value.community)
    writer.name("original")
    booleanAdapter.toJson(writer, value.original)
    writer.name("recommend")
    booleanAdapter.toJson(writer, value.recommend)
    writer.name("current_session_uuid")
    nullableStringAdapter.toJson(writer, value.currentSessionUUID)
    writer.name("api_version")
    nullableIntAdapter.toJson(writer, value.apiVersion)
    writer.endObject()
  }
}
