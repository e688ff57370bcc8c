/*
 * Reads and writes QueryFamilyPostsResponse with Moshi, using list adapters for members and
 * extra_ids and skipping unknown keys. Both keys reject JSON null. members must be present, while
 * an absent extra_ids falls back to the class default. That fallback goes through the reflective
 * defaults constructor, chosen by the bitmask mask0 and cached in constructorRef.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.PostModel
import java.lang.reflect.Constructor

class QueryFamilyPostsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<QueryFamilyPostsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("members", "extra_ids")

  private val listOfPostModelAdapter: JsonAdapter<List<PostModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, PostModel::class.java), emptySet(), "members")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "extraIds")

  @Volatile
  private var constructorRef: Constructor<QueryFamilyPostsResponse>? = null

  /**
   * 46 is the exact length: 21 prefix chars, 24 for the class name and one parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("QueryFamilyPostsResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): QueryFamilyPostsResponse {
    var members: List<PostModel>? = null
    var extraIds: List<String>? = null
    // Bit 1 stands for extraIds, the second constructor parameter; it is cleared only when
    // extra_ids is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> members = listOfPostModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("members", "members", reader)
        1 -> {
          extraIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extraIds", "extra_ids", reader)
          // Clear the bit of the "extraIds" parameter, which has a default value
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // (1 shl 1).inv() is -3, so this branch runs only after extra_ids was read. That also
    // guarantees extraIds is non-null, so the cast below succeeds.
    if (mask0 == (1 shl 1).inv()) {
      // All parameters with default values are present, call the constructor directly
      return QueryFamilyPostsResponse(
          members = members ?: throw Util.missingProperty("members", "members", reader),
          extraIds = extraIds as List<String>
      )
    } else {
      // Some defaulted parameters are absent, use the synthetic defaults constructor
      val localConstructor: Constructor<QueryFamilyPostsResponse> = this.constructorRef
          ?: QueryFamilyPostsResponse::class.java.getDeclaredConstructor(List::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Here extraIds is null and mask0 is -1. The set bit 1 makes the constructor substitute
      // emptyList(), so the null is never stored.
      return localConstructor.newInstance(
          members ?: throw Util.missingProperty("members", "members", reader),
          extraIds,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: QueryFamilyPostsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Always writes both keys, using the JSON name extra_ids that fromJson maps back to extraIds.
    writer.beginObject()
    writer.name("members")
    listOfPostModelAdapter.toJson(writer, value_.members)
    writer.name("extra_ids")
    listOfStringAdapter.toJson(writer, value_.extraIds)
    writer.endObject()
  }
}
