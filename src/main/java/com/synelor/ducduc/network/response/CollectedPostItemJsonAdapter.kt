/*
 * Maps CollectedPostItem to and from a JSON object that holds a nested update post and a
 * collect_time number. Parsing walks the object's names once, sends update to the PostModel
 * adapter and collect_time to a Long adapter, and skips anything else; writing emits both keys in
 * that order. Neither field has a default, so each must appear with a non-null value or parsing
 * throws.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.PostModel

class CollectedPostItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CollectedPostItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("update", "collect_time")

  private val postModelAdapter: JsonAdapter<PostModel> = moshi.adapter(PostModel::class.java,
      emptySet(), "update")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "collectTime")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CollectedPostItem").append(')')
  }

  override fun fromJson(reader: JsonReader): CollectedPostItem {
    var update: PostModel? = null
    var collectTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices follow the order given to JsonReader.Options.of, so 0 is update and 1 is
      // collect_time; -1 marks an unlisted name, and both its name and its value are skipped so
      // the reader stays in step.
      when (reader.selectName(options)) {
        0 -> {
          update = postModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("update", "update",
              reader)
        }
        1 -> {
          collectTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("collectTime",
              "collect_time", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CollectedPostItem(
        update = update ?: throw Util.missingProperty("update", "update", reader),
        collectTime = collectTime ?: throw Util.missingProperty("collectTime", "collect_time",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CollectedPostItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("update")
    postModelAdapter.toJson(writer, value_.update)
    writer.name("collect_time")
    longAdapter.toJson(writer, value_.collectTime)
    writer.endObject()
  }
}
