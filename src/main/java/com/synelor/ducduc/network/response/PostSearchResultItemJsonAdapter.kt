/*
 * Reads and writes PostSearchResultItem as a JSON object with the fields kind, id and object.
 * fromJson collects the three values by option index, skipping unknown names, and builds the item
 * only when all three are present and non-null. toJson writes the same three names in fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.PostModel

class PostSearchResultItemJsonAdapter(moshi: Moshi) : JsonAdapter<PostSearchResultItem>() {

  /**
   * Indices 0, 1 and 2 pick the branches below, and the JSON name object fills the post property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("kind", "id", "object")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "kind")

  private val postModelAdapter: JsonAdapter<PostModel> = moshi.adapter(PostModel::class.java,
      emptySet(), "post")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PostSearchResultItem").append(')') }

  override fun fromJson(reader: JsonReader): PostSearchResultItem {
    var kind: String? = null
    var id: String? = null
    var post: PostModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
            reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> post = postModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("post", "object",
            reader)
      }
    }
    reader.endObject()
    // A name absent from the JSON throws through Util.missingProperty here, while one sent as null
    // has already thrown through unexpectedNull in the loop, so no item is built without all three
    // values.
    return PostSearchResultItem(
      kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
      id = id ?: throw Util.missingProperty("id", "id", reader),
      post = post ?: throw Util.missingProperty("post", "object", reader)
    )
  }

  /**
   * Null input throws, so callers that need nulls wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: PostSearchResultItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("object")
    postModelAdapter.toJson(writer, value_.post)
    writer.endObject()
  }
}
