/*
 * Reads and writes NpcGenerationFailedMessageModel as a flat JSON object with eight keys, using
 * adapters that Moshi supplies once, when this adapter is built. fromJson fills nullable locals as
 * keys appear, in any order. It then checks that all six required properties arrived before
 * calling the constructor. sender and content may be null or absent. getUpdate is neither read nor
 * written, so each built object keeps its default lambda.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * JsonAdapter for NpcGenerationFailedMessageModel.
 */
class NpcGenerationFailedMessageModelJsonAdapter(moshi: Moshi) : JsonAdapter<NpcGenerationFailedMessageModel>() {
  /**
   * The index of each name must match its branch in fromJson; any other key comes back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "type", "sender", "timestamp", "read", "cursor", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")

  private val nullableUserModelAdapter: JsonAdapter<UserModel?> = moshi.adapter<UserModel?>(UserModel::class.java, emptySet(), "sender")

  /**
   * This adapter is shared by timestamp and cursor.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(),
      "timestamp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "read")

  private val nullableNpcGenerationEventContentAdapter: JsonAdapter<NpcGenerationEventContent?> = moshi.adapter(NpcGenerationEventContent::class.java,
      emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<NpcGenerationFailedMessageModel>? = null

  /**
   * 53 is 21 characters for "GeneratedJsonAdapter(", plus 31 for the class name, plus 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("NpcGenerationFailedMessageModel").append(')') }

  override fun fromJson(reader: JsonReader): NpcGenerationFailedMessageModel {
    var id: String? = null
    var catalogue: String? = null
    var type: String? = null
    var sender: UserModel? = null
    var timestamp: Long? = null
    var read: Boolean? = null
    var cursor: Long? = null
    var content: NpcGenerationEventContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A required key that is present but null fails here with unexpectedNull, which names
          // both the property and the JSON key.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogue", "catalogue", reader)
        }
        2 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        3 -> {
          sender = nullableUserModelAdapter.fromJson(reader)
        }
        4 -> timestamp = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("timestamp", "timestamp", reader)
        5 -> {
          read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read", reader)
        }
        6 -> {
          cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor", reader)
        }
        // The content object is parsed by whatever adapter Moshi resolved for
        // NpcGenerationEventContent, and a JSON null leaves content null.
        7 -> content = nullableNpcGenerationEventContentAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed so that the unknown key and its whole value, even a nested
          // object or array, are passed over before the next selectName.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":"m","catalogue":"c","type":"t","timestamp":5,"read":false,"cursor":9} builds
    // a model with null sender and content, so getUpdate() returns null. Without "cursor",
    // missingProperty throws here.
    return NpcGenerationFailedMessageModel(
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

  override fun toJson(writer: JsonWriter, value_: NpcGenerationFailedMessageModel?) {
    if (value_ == null) {
      // A null model cannot be written as an object, so callers must wrap this adapter with
      // nullSafe() to emit JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options. Whether a null sender or content appears in
    // the output depends on the writer's serializeNulls setting.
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
    nullableNpcGenerationEventContentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
