/*
 * Converts NormalMessageModel to and from a JSON object with Moshi. fromJson reads each known key
 * into a nullable local, skipping unknown keys, and builds the model only after the object closes,
 * so a missing required key fails at the end. toJson writes all eight keys in a fixed order. The
 * options table and the branch numbers in fromJson share one index order, so the two must change
 * together.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class NormalMessageModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NormalMessageModel>() {
  /**
   * selectName returns a name's position in this list, so position 0 must stay "id" and position 7
   * must stay "content" to match the when branches; reordering these names would send values into
   * the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue",
      "type", "sender", "timestamp", "read", "cursor", "content")

  /**
   * The id, catalogue and type fields all reuse this one String adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
      moshi.adapter<UserModel?>(UserModel::class.java, emptySet(), "sender")

  /**
   * Built from the primitive long type; timestamp and cursor both go through it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "read")

  private val nullableNormalMessageContentAdapter: JsonAdapter<NormalMessageContent?> =
      moshi.adapter<NormalMessageContent?>(NormalMessageContent::class.java, emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<NormalMessageModel>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("NormalMessageModel").append(')') }

  /**
   * A key that appears twice is read twice, and the later value overwrites the earlier. For a
   * non-null field, an explicit JSON null throws unexpectedNull at once, while an absent key
   * throws missingProperty only after endObject.
   */
  override fun fromJson(reader: JsonReader): NormalMessageModel {
    var id: String? = null
    var catalogue: String? = null
    var type: String? = null
    var sender: UserModel? = null
    var timestamp: Long? = null
    var read: Boolean? = null
    var cursor: Long? = null
    var content: NormalMessageContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for any name not in options, which leads to the skip branch.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array, so reading
          // resumes at the next key.
          reader.skipValue()
        }
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogue",
            "catalogue", reader)
        2 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        3 -> {
          // Both an explicit null and a missing "sender" key leave sender null, because this field
          // has no null check and no missing-key check.
          sender = nullableUserModelAdapter.fromJson(reader)
        }
        4 -> {
          timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
              "timestamp", reader)
        }
        5 -> read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read",
            reader)
        6 -> cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor",
            reader)
        7 -> {
          content = nullableNormalMessageContentAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // The required fields fall back to missingProperty errors here. For example, {"id":"a"} alone
    // fails on catalogue, the first unmet field in this argument order.
    return NormalMessageModel(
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
   * A null value is rejected outright; nullable values need this adapter wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: NormalMessageModel?) {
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
    // sender and content are written even when null, and their nullable adapters receive that
    // null.
    writer.name("sender")
    nullableUserModelAdapter.toJson(writer, value.sender)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("read")
    booleanAdapter.toJson(writer, value.read)
    writer.name("cursor")
    longAdapter.toJson(writer, value.cursor)
    writer.name("content")
    nullableNormalMessageContentAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
