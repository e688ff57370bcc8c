/*
 * Converts TemplateElementAndPostResponse to and from JSON and maps snake_case keys onto the
 * Kotlin properties. fromJson fills nullable locals as keys arrive, in any order. It constructs
 * the response only after the object closes, and every one of the four properties is required.
 * toJson writes them back under the same JSON names.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.ElementAndPost

class TemplateElementAndPostResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TemplateElementAndPostResponse>() {
    private val options : JsonReader.Options = JsonReader.Options.of("page_number", "page_size", "total", "list")
    /**
     * One Int adapter is shared by page_number, page_size and total.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "pageNumber"
    )
    /**
     * The parameterized List<ElementAndPost> type makes Moshi supply an adapter that decodes each
     * array element as ElementAndPost.
     */
    private val listOfElementAndPostAdapter: JsonAdapter<List<ElementAndPost>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ElementAndPost::class.java),
            emptySet(), "list")

    override fun fromJson(reader: JsonReader): TemplateElementAndPostResponse {
        reader.beginObject()
        var pageNumber: Int? = null
        var pageSize: Int? = null
        var total: Int? = null
        var list: List<ElementAndPost>? = null
        while (reader.hasNext()) {
            // Indexes follow the order of options: 0 is page_number, 1 is page_size, 2 is total
            // and 3 is list. Unknown keys return -1 and are skipped, name and value together.
            when (reader.selectName(options)) {
                // A JSON null here throws unexpectedNull at once, naming both the Kotlin property
                // and the JSON key.
                0 -> pageNumber = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pageNumber", "page_number", reader)
                1 -> pageSize = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pageSize", "page_size", reader)
                2 -> total = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("total", "total", reader)
                3 -> list = listOfElementAndPostAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("list", "list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"page_number":1,"page_size":20,"total":45,"list":[]} all four locals are set. If
        // "total" is dropped, its local stays null and missingProperty is thrown here, after the
        // whole object has been consumed.
        return TemplateElementAndPostResponse(
            pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
            pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
            list = list ?: throw Util.missingProperty("list", "list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TemplateElementAndPostResponse?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("page_number")
        intAdapter.toJson(writer, value.pageNumber)

        writer.name("page_size")
        intAdapter.toJson(writer, value.pageSize)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("list")
        listOfElementAndPostAdapter.toJson(writer, value.list)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TemplateElementAndPostResponse)"
}
