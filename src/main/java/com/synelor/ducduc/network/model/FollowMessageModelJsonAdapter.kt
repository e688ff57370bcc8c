/*
 * Maps FollowMessageModel to and from a JSON object with eight members: three strings, a nullable
 * sender, two longs, a boolean and a nested FollowContent. fromJson gathers each member into a
 * nullable local while scanning and skips unknown names. It then builds the model once the object
 * ends, throwing for any required member that never arrived. getUpdate plays no part in either
 * direction, so a decoded model always gets its constructor default. toJson writes all eight
 * members in a fixed order and refuses a null model.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FollowMessageModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FollowMessageModel>() {
  /**
   * Each name's position here is the branch index that selectName yields in fromJson; "id",
   * "catalogue" and "type" all share stringAdapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "type",
      "sender", "timestamp", "read", "cursor", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * The nullable type lets a JSON null sender pass through instead of failing.
   */
  private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
      moshi.adapter(UserModel::class.java, emptySet(), "sender")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "timestamp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
      "read")

  private val followContentAdapter: JsonAdapter<FollowContent> =
      moshi.adapter(FollowContent::class.java, emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<FollowMessageModel>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FollowMessageModel").append(')')
  }

  override fun fromJson(reader: JsonReader): FollowMessageModel {
    var id: String? = null
    var catalogue: String? = null
    var type: String? = null
    var sender: UserModel? = null
    var timestamp: Long? = null
    var read: Boolean? = null
    var cursor: Long? = null
    var content: FollowContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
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
          // sender is the only member with no null check, and it is not required: an absent or
          // null value both leave it null.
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
          // The nested object is decoded by the adapter Moshi resolved for FollowContent; a JSON
          // null here fails immediately.
          content = followContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
              "content", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required checks run only after endObject, so a missing member is reported after the
    // whole object has been consumed; sender is passed on exactly as it was read.
    return FollowMessageModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        catalogue = catalogue ?: throw Util.missingProperty("catalogue", "catalogue", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        sender = sender,
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        read = read ?: throw Util.missingProperty("read", "read", reader),
        cursor = cursor ?: throw Util.missingProperty("cursor", "cursor", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FollowMessageModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("catalogue")
    stringAdapter.toJson(writer, value.catalogue)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("sender")
    // value.sender is passed on even when it is null, which leaves the null handling to that
    // adapter.
    nullableUserModelAdapter.toJson(writer, value.sender)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("read")
    booleanAdapter.toJson(writer, value.read)
    writer.name("cursor")
    longAdapter.toJson(writer, value.cursor)
    writer.name("content")
    followContentAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
