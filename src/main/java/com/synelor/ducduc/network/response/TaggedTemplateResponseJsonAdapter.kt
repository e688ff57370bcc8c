/*
 * Maps TaggedTemplateResponse to a JSON object with a single items key that holds an array of
 * tagged template groups. fromJson skips any other key, requires items to be present and non-null,
 * and passes each array element to the TaggedTemplateInfo adapter through the list adapter. toJson
 * writes the one key back.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TaggedTemplateResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TaggedTemplateResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfTaggedTemplateInfoAdapter: JsonAdapter<List<TaggedTemplateInfo>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TaggedTemplateInfo::class.java),
            emptySet(),
            "items",
        )

    override fun toString(): String = "GeneratedJsonAdapter(TaggedTemplateResponse)"

    override fun fromJson(reader: JsonReader): TaggedTemplateResponse {
        var items: List<TaggedTemplateInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If items appears twice, the second array replaces the first.
                0 ->
                    items = listOfTaggedTemplateInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "items",
                        "items",
                        reader,
                    )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty items array gives an empty list; an absent key throws missingProperty.
        return TaggedTemplateResponse(
            items = items ?: throw Util.missingProperty("items", "items", reader),
        )
    }

    /**
     * A null value_ throws instead of being written as JSON null; use nullSafe() for that.
     */
    override fun toJson(writer: JsonWriter, value_: TaggedTemplateResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("items")
        listOfTaggedTemplateInfoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
