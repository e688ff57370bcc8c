/*
 * Reads and writes CommentPostMessageModel objects as JSON through Moshi. fromJson walks the
 * object's keys once and hands each matched value to the adapter for that field's type. It builds
 * the model only after the closing brace, so missing required fields are caught at the end. toJson
 * writes all eight keys in a fixed order with the same adapters, which are built once from the
 * given Moshi and reused on every call.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CommentPostMessageModelJsonAdapter(moshi: Moshi) :
        JsonAdapter<CommentPostMessageModel>() {

  /**
   * The order of these names fixes the indexes that selectName returns, from "id" as 0 to
   * "content" as 7, so any reordering must be matched in the when branches.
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

  private val nullableMessageCommentPostAdapter: JsonAdapter<MessageCommentPost?> =
      moshi.adapter(MessageCommentPost::class.java, emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<CommentPostMessageModel>? = null

  /**
   * The capacity 45 is the exact result length: 21 characters of prefix, 23 of class name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CommentPostMessageModel").append(')')
  }

  override fun fromJson(reader: JsonReader): CommentPostMessageModel {
    var id: String? = null
    var catalogue: String? = null
    var type: String? = null
    var sender: UserModel? = null
    var timestamp: Long? = null
    var read: Boolean? = null
    var cursor: Long? = null
    var content: MessageCommentPost? = null
    reader.beginObject()
    // Each key overwrites its local, so for a duplicate key the last value wins, and an absent key
    // leaves its local null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // For an unknown key such as "extra": 1, both the name and its value must be consumed to
          // keep the reader in step.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null throws here; an absent key is reported instead by missingProperty
        // after the loop.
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
        7 -> content = nullableMessageCommentPostAdapter.fromJson(reader)
      }
    }
    // The whole object, closing brace included, is consumed before any required field is checked.
    reader.endObject()
    // getUpdate is left to its default value
    return CommentPostMessageModel(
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

  override fun toJson(writer: JsonWriter, value_: CommentPostMessageModel?) {
        // The check runs before beginObject, so nothing is written for a null value.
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
        nullableMessageCommentPostAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
