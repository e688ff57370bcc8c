/*
 * Converts PostsLikeRequest to and from JSON, reading keys in any order and tracking in a bitmask
 * which of the five defaulted properties appeared. When all five appeared, fromJson calls the
 * primary constructor. Otherwise it calls the cached synthetic defaults constructor with the mask,
 * so the data class defaults fill the gaps, for example type "post" or version 2. toJson writes
 * all six keys.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PostsLikeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PostsLikeRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "delete", "type",
      "entry_point_post_id", "parent_id", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "delete")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "entryPostId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "version")

  @Volatile
  private var constructorRef: Constructor<PostsLikeRequest>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PostsLikeRequest").append(')')
  }

  public override fun fromJson(reader: JsonReader): PostsLikeRequest {
    var uid: String? = null
    // Starts as false rather than null because the reflective path passes it into a primitive
    // boolean slot, where a null would make newInstance throw. When delete is absent, the
    // constructor replaces this false with its default.
    var delete: Boolean? = false
    var type: String? = null
    var entryPostId: String? = null
    var parentId: String? = null
    // Set to 0 for the same reason as delete: it fills the primitive int slot, and the constructor
    // replaces it with the default 2 when version is absent.
    var version: Int? = 0

    // Bit 0 belongs to uid, which has no default and is never cleared; bits 1 to 5 cover delete
    // through version.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
            reader)
        1 -> {
          delete = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("delete", "delete",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          entryPostId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          parentId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
              reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc1 has only bits 1 to 5 clear. Example: a body with just uid and delete leaves mask0
    // at 0xfffffffd, so the reflective branch runs and type, entryPostId, parentId and version
    // become "post", "", "" and 2. In the direct branch the !! and as String cannot fail, because
    // each cleared bit means that field was read and null-checked.
    if (mask0 == 0xffffffc1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PostsLikeRequest(
          uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
          delete = delete!!,
          type = type as String,
          entryPostId = entryPostId,
          parentId = parentId,
          version = version!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PostsLikeRequest::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Argument order matches getDeclaredConstructor: the six values, mask0, then null for the
      // marker slot.
      return localConstructor.newInstance(
          uid ?: throw Util.missingProperty("uid", "uid", reader),
          delete,
          type,
          entryPostId,
          parentId,
          version,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the six keys in options order. A null entryPostId or parentId reaches
   * nullableStringAdapter and is written or dropped according to the writer's serializeNulls
   * setting.
   */
  public override fun toJson(writer: JsonWriter, value_: PostsLikeRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("delete")
    booleanAdapter.toJson(writer, value_.delete)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("entry_point_post_id")
    nullableStringAdapter.toJson(writer, value_.entryPostId)
    writer.name("parent_id")
    nullableStringAdapter.toJson(writer, value_.parentId)
    writer.name("version")
    intAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}
