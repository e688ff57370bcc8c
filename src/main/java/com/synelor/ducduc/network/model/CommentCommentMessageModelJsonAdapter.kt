/*
 * Turns JSON objects into CommentCommentMessageModel and back with Moshi. fromJson gathers each
 * known key into a nullable local and skips unknown keys, then builds the model after endObject,
 * so keys may come in any order. id, catalogue, type, timestamp, read and cursor are required: a
 * JSON null for one throws unexpectedNull at once, and a missing one throws missingProperty at the
 * end. sender and content may be null or absent. toJson writes the eight fields in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommentCommentMessageModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommentCommentMessageModel>() {
  /**
   * The position of each name in this list is the index selectName returns, so the order must stay
   * in step with the numbered branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "type", "sender",
      "timestamp", "read", "cursor", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableUserModelAdapter: JsonAdapter<UserModel?> = moshi.adapter(UserModel::class.java,
      emptySet(), "sender")

  /**
   * timestamp and cursor share this one Long adapter.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "timestamp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "read")

  private val nullableCommentCommentContentAdapter: JsonAdapter<CommentCommentContent?> =
      moshi.adapter(CommentCommentContent::class.java, emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<CommentCommentMessageModel>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("CommentCommentMessageModel").append(')') }

  override fun fromJson(reader: JsonReader): CommentCommentMessageModel {
    var id: String? = null
    var catalogue: String? = null
    var type: String? = null
    var sender: UserModel? = null
    var timestamp: Long? = null
    var read: Boolean? = null
    var cursor: Long? = null
    var content: CommentCommentContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required string fails here at once, naming the field and the
          // reader's path.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogue", "catalogue", reader)
        }
        2 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        3 -> {
          // sender has no null check, so a null or absent sender yields null.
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
          content = nullableCommentCommentContentAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Building waits until the whole object is read, so a required key counts as missing only if
    // it appears nowhere in it; for example, {"id":"a"} passes the id check and then throws
    // missingProperty for catalogue.
    reader.endObject()
    // getUpdate is left to its default, which reads the update from content.
    return CommentCommentMessageModel(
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

  override fun toJson(writer: JsonWriter, value_: CommentCommentMessageModel?) {
    // Writing a null model directly throws; callers wanting null output must wrap this adapter
    // with nullSafe().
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
    // A null sender or content is handed to its adapter as is; whether the key then appears in the
    // output depends on the writer's serializeNulls setting.
    writer.name("sender")
    nullableUserModelAdapter.toJson(writer, value_.sender)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("read")
    booleanAdapter.toJson(writer, value_.read)
    writer.name("cursor")
    longAdapter.toJson(writer, value_.cursor)
    writer.name("content")
    nullableCommentCommentContentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
