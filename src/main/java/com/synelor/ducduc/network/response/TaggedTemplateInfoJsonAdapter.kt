/*
 * Maps TaggedTemplateInfo to a JSON object with the keys tag and templates, handing the nested tag
 * object and the template list to adapters obtained from Moshi. fromJson requires both keys with
 * non-null values and ignores any others; toJson writes tag and then templates.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TaggedTemplateInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TaggedTemplateInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "templates")

    private val templateTagInfoAdapter: JsonAdapter<TemplateTagInfo> =
        moshi.adapter(TemplateTagInfo::class.java, emptySet(), "tag")

    /**
     * Requested as the parameterized type List<TemplateInfo>, so Moshi builds a collection adapter
     * that handles each element with the TemplateInfo adapter.
     */
    private val listOfTemplateInfoAdapter: JsonAdapter<List<TemplateInfo>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TemplateInfo::class.java), emptySet(), "templates")

    override fun toString(): String = "GeneratedJsonAdapter(TaggedTemplateInfo)"

    override fun fromJson(reader: JsonReader): TaggedTemplateInfo {
        var tag: TemplateTagInfo? = null
        var templates: List<TemplateInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Only a null for the whole tag or templates value is rejected here; their
                // contents are checked by the nested adapters.
                0 -> tag = templateTagInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
                1 -> templates = listOfTemplateInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templates", "templates", reader)
                -1 -> {
                    // Any other key is consumed together with its value and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty templates array is accepted; only a missing key throws missingProperty.
        return TaggedTemplateInfo(
            tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
            templates = templates ?: throw Util.missingProperty("templates", "templates", reader),
        )
    }

    /**
     * Refuses a null value; wrap the adapter with nullSafe() to write one.
     */
    override fun toJson(writer: JsonWriter, value_: TaggedTemplateInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("tag")
        templateTagInfoAdapter.toJson(writer, value_.tag)
        writer.name("templates")
        listOfTemplateInfoAdapter.toJson(writer, value_.templates)
        writer.endObject()
    }
}
