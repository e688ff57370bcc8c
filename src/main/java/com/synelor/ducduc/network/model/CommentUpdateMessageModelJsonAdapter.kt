/*
 * Reads and writes CommentUpdateMessageModel as JSON with Moshi, using the same key table and
 * field rules as the post-message adapter, except that "content" holds a nested
 * CommentUpdateContent. fromJson fills one nullable local per key, then passes them to the
 * constructor. Six properties are required, while sender and content may be absent or null. toJson
 * emits the eight properties in declaration order and leaves getUpdate out.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CommentUpdateMessageModelJsonAdapter(moshi: Moshi) :
        JsonAdapter<CommentUpdateMessageModel>() {

  /**
   * Index order matters: selectName maps "sender" to 3 and "content" to 7, matching the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", 
      "catalogue", 
      "type", 
      "sender", 
      "timestamp", 
      "read", 
      "cursor", 
      "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
      moshi.adapter(UserModel::class.java, emptySet(), "sender")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "read")

  /**
   * This adapter returns null for a JSON null, so a null "content" gives a model whose getUpdate
   * returns null.
   */
  private val nullableCommentUpdateContentAdapter: JsonAdapter<CommentUpdateContent?> =
      moshi.adapter(CommentUpdateContent::class.java, emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<CommentUpdateMessageModel>? = null

  /**
   * 47 equals 21 prefix characters plus 25 for the class name plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("CommentUpdateMessageModel").append(')')
  }

  override fun fromJson(reader: JsonReader): CommentUpdateMessageModel {
    var id: String? = null
    var catalogue: String? = null
    var type: String? = null
    var sender: UserModel? = null
    var timestamp: Long? = null
    var read: Boolean? = null
    var cursor: Long? = null
    var content: CommentUpdateContent? = null
    reader.beginObject()
    // The loop ends when the object has no more keys, and keys may arrive in any order.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // The skipped key's value may be a nested object or array; skipValue consumes all of it.
          reader.skipName()
          reader.skipValue()
        }
        // For id, catalogue, type, timestamp, read and cursor, a JSON null ends in an exception
        // rather than a null field.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogue",
            "catalogue", reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        3 -> sender = nullableUserModelAdapter.fromJson(reader)
        4 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        5 -> read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read",
            reader)
        6 -> cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor",
            reader)
        // Nested parsing is delegated, so the rules of CommentUpdateContent's own adapter apply
        // inside "content".
        7 -> content = nullableCommentUpdateContentAdapter.fromJson(reader)
      }
    }
    // A required key missing from the input, such as "read", is only detected here after the
    // object ends, and missingProperty throws for it.
    reader.endObject()
    // getUpdate is left to its default value
    return CommentUpdateMessageModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        catalogue = catalogue ?: throw Util.missingProperty("catalogue",
            "catalogue", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        sender = sender,
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp",
            reader),
        read = read ?: throw Util.missingProperty("read", "read", reader),
        cursor = cursor ?: throw Util.missingProperty("cursor", "cursor", reader),
        content = content
    )
  }

  /**
   * Serialization uses only the constructor properties, so getUpdate's result is never written.
   */
  override fun toJson(writer: JsonWriter, value_: CommentUpdateMessageModel?) {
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
        // A null sender or content is written as a JSON null, which the writer may drop together
        // with its name unless it serializes nulls.
        nullableUserModelAdapter.toJson(writer, value_.sender)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("read")
        booleanAdapter.toJson(writer, value_.read)
        writer.name("cursor")
        longAdapter.toJson(writer, value_.cursor)
        writer.name("content")
        nullableCommentUpdateContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
