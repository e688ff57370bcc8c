/*
 * Converts RemixUpdateMessageModel to and from a JSON object with Moshi. Each property goes
 * through a child adapter obtained from the Moshi instance at construction. fromJson matches each
 * key against options and stores the decoded values in locals. It builds the model only after the
 * whole object is consumed, so required properties are checked at the end. toJson writes all eight
 * keys in a fixed order and emits null for an absent sender or content.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemixUpdateMessageModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemixUpdateMessageModel>() {
  /**
   * Key positions here are the indices that selectName returns, so branch 0 is "id" and branch 7
   * is "content". Reordering these names means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "type",
      "sender", "timestamp", "read", "cursor", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
      moshi.adapter(UserModel::class.java, emptySet(), "sender")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "timestamp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "read")

  private val nullableRemixUpdateContentAdapter: JsonAdapter<RemixUpdateContent?> =
      moshi.adapter(RemixUpdateContent::class.java, emptySet(), "content")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RemixUpdateMessageModel").append(')') }

  override fun fromJson(reader: JsonReader): RemixUpdateMessageModel {
    // Each local stays null until its key is read, which lets the final constructor call tell a
    // missing key from a present one.
    var id: String? = null
    var catalogue: String? = null
    var type: String? = null
    var sender: UserModel? = null
    var timestamp: Long? = null
    var read: Boolean? = null
    var cursor: Long? = null
    var content: RemixUpdateContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null on a non-null property fails at once via unexpectedNull.
        // A repeated key simply overwrites the earlier value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogue",
            "catalogue", reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        // Sender may be absent or JSON null, and both leave it null without error.
        3 -> sender = nullableUserModelAdapter.fromJson(reader)
        4 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        5 -> read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read",
            reader)
        6 -> cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor",
            reader)
        7 -> content = nullableRemixUpdateContentAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required key that was never seen throws missingProperty. For example, an object lacking
    // "cursor" fails even if everything else parses. Sender and content pass through as null.
    return RemixUpdateMessageModel(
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

  override fun toJson(writer: JsonWriter, value_: RemixUpdateMessageModel?) {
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
    nullableRemixUpdateContentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
