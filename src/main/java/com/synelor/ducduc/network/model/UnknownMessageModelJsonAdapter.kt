/*
 * Converts UnknownMessageModel to and from JSON with Moshi, covering all eight constructor
 * properties. fromJson clears one mask bit per key read and rejects a JSON null for every property
 * except sender. When all eight keys appear, it calls the constructor directly. Otherwise it
 * passes the mask to a cached synthetic constructor that applies the declared defaults. toJson
 * writes every property, including getUpdate through whatever adapter Moshi supplies for that
 * function type.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UnknownMessageModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UnknownMessageModel>() {
  /**
   * Index order sets both the when branch and the mask bit, from id at bit 0 through getUpdate at
   * bit 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "sender",
      "timestamp", "read", "cursor", "type", "getUpdate")

  /**
   * Shared by id, catalogue and type; the null checks after each read reject a JSON null for those
   * fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableUserModelAdapter: JsonAdapter<UserModel?> = moshi.adapter(UserModel::class.java,
      emptySet(), "sender")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "read")

  private val function0OfNullablePostModelAdapter: JsonAdapter<Function0<PostModel?>> =
      moshi.adapter(Types.newParameterizedType(Function0::class.java, PostModel::class.java),
      emptySet(), "getUpdate")

  @Volatile
  private var constructorRef: Constructor<UnknownMessageModel>? = null

  public override fun fromJson(reader: JsonReader): UnknownMessageModel {
    // All bits set means nothing has been read yet; each key clears its own bit, so 0xffffff00
    // means every key was present.
    var mask = -1
    var id: String? = null
    var catalogue: String? = null
    var sender: UserModel? = null
    // Non-null starting values matter for the primitive parameters: the synthetic constructor
    // unboxes them, and a null would fail there even when the default is used instead.
    var timestamp: Long? = 0L
    var read: Boolean? = false
    var cursor: Long? = 0L
    var type: String? = null
    var getUpdate: Function0<PostModel?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          catalogue = stringAdapter.fromJson(reader)
          if (catalogue == null) {
            throw Util.unexpectedNull("catalogue", "catalogue", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // Only sender may be null in JSON; it still clears bit 2, so the plain constructor can
          // still be chosen.
          sender = nullableUserModelAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          timestamp = longAdapter.fromJson(reader)
          if (timestamp == null) {
            throw Util.unexpectedNull("timestamp", "timestamp", reader)
          }
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          read = booleanAdapter.fromJson(reader)
          if (read == null) {
            throw Util.unexpectedNull("read", "read", reader)
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          cursor = longAdapter.fromJson(reader)
          if (cursor == null) {
            throw Util.unexpectedNull("cursor", "cursor", reader)
          }
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          getUpdate = function0OfNullablePostModelAdapter.fromJson(reader)
          if (getUpdate == null) {
            throw Util.unexpectedNull("getUpdate", "getUpdate", reader)
          }
          mask = mask and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object with all eight keys gives -1 with bits 0 to 7 cleared, 0xffffff00, and
    // the non-null assertions below hold because every non-null field was checked on read.
    if (mask == 0xffffff00.toInt()) {
      return UnknownMessageModel(
          id = id!!,
          catalogue = catalogue!!,
          sender = sender,
          timestamp = timestamp!!,
          read = read!!,
          cursor = cursor!!,
          type = type!!,
          getUpdate = getUpdate!!
      )
    }
    // Example: if only id and type are present, bits 0 and 6 are cleared, giving mask 0xffffffbe.
    // The constructor then fills catalogue with "", sender with null, the numbers with zero, read
    // with false and getUpdate with the null-returning lambda.
    val constructorRef = this.constructorRef ?:
        UnknownMessageModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        UserModel::class.java, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, String::class.java, Function0::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it
        }
    // The trailing null fills the marker parameter that sets the synthetic constructor's signature
    // apart.
    return constructorRef.newInstance(
        id,
        catalogue,
        sender,
        timestamp,
        read,
        cursor,
        type,
        getUpdate,
        mask,
        null
    )
  }

  /**
   * Every property is written, with sender as null when absent, so the output always has the same
   * eight keys.
   */
  public override fun toJson(writer: JsonWriter, value_: UnknownMessageModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("catalogue")
    stringAdapter.toJson(writer, value_.catalogue)
    writer.name("sender")
    nullableUserModelAdapter.toJson(writer, value_.sender)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("read")
    booleanAdapter.toJson(writer, value_.read)
    writer.name("cursor")
    longAdapter.toJson(writer, value_.cursor)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("getUpdate")
    function0OfNullablePostModelAdapter.toJson(writer, value_.getUpdate)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("UnknownMessageModel").append(')')
    }
}
