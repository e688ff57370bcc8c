/*
 * Converts LikePostMessageModel to and from JSON. fromJson collects each of the eight keys into a
 * nullable local and builds the model only after the object closes. id, catalogue, type,
 * timestamp, read and cursor must be present and non-null, while sender and content may be absent
 * or null. Each field type gets its own delegate adapter, and longAdapter serves both timestamp
 * and cursor. toJson writes the same eight keys in options order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LikePostMessageModelJsonAdapter(moshi: Moshi) : JsonAdapter<LikePostMessageModel>() {
  /**
   * Index order here must match the when branches in fromJson; for example, "sender" is 3 and
   * "content" is 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "type",
      "sender", "timestamp", "read", "cursor", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
      moshi.adapter(UserModel::class.java, emptySet(), "sender")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "read")

  private val nullableMessageLikePostAdapter: JsonAdapter<MessageLikePost?> =
      moshi.adapter(MessageLikePost::class.java, emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<LikePostMessageModel>? = null

  /**
   * Capacity 42 is the length of "GeneratedJsonAdapter(LikePostMessageModel)": 21 + 20 + 1.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LikePostMessageModel").append(')')
  }

  override fun fromJson(reader: JsonReader): LikePostMessageModel {
    // Locals start null so that a key that never appeared can be told apart from one that was
    // read; that check happens only at construction.
    var id: String? = null
    var catalogue: String? = null
    var type: String? = null
    var sender: UserModel? = null
    var timestamp: Long? = null
    var read: Boolean? = null
    var cursor: Long? = null
    var content: MessageLikePost? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a required key fails here at once, with both the property
          // name and the JSON key given, rather than at construction.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
        }
        1 -> {
          catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogue",
              "catalogue", reader)
        }
        2 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        3 -> {
          // sender and content accept null or absence and then simply stay null.
          sender = nullableUserModelAdapter.fromJson(reader)
        }
        4 -> {
          timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
              "timestamp", reader)
        }
        5 -> {
          read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read",
              reader)
        }
        6 -> {
          cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor",
              reader)
        }
        7 -> {
          content = nullableMessageLikePostAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Required keys are checked only after the whole object is consumed. For input lacking
    // "cursor", every other key is read first, and then missingProperty is thrown for cursor.
    reader.endObject()
    // getUpdate is not serialized and always takes its default
    return LikePostMessageModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        catalogue = catalogue ?: throw Util.missingProperty("catalogue", "catalogue", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        sender = sender,
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        read = read ?: throw Util.missingProperty("read", "read", reader),
        cursor = cursor ?: throw Util.missingProperty("cursor", "cursor", reader),
        content = content
    )
  }

  /**
   * Emits the eight keys in options order and never writes getUpdate.
   */
  override fun toJson(writer: JsonWriter, value_: LikePostMessageModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("catalogue")
    stringAdapter.toJson(writer, value_.catalogue)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("sender")
    nullableUserModelAdapter.toJson(writer, value_.sender)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("read")
    booleanAdapter.toJson(writer, value_.read)
    writer.name("cursor")
    longAdapter.toJson(writer, value_.cursor)
    writer.name("content")
    nullableMessageLikePostAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
