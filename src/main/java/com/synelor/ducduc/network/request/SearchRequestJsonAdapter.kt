/*
 * Maps SearchRequest to and from a JSON object with the keys input, kind, size and ids, all
 * required. fromJson reads keys into nullable locals, where null means not yet seen, then builds
 * the request once the object closes. toJson writes the four keys in a fixed order. No property
 * has a default, so this adapter needs no bit mask or reflective constructor.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchRequest>() {
    /**
     * Index order here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "input",
            "kind",
            "size",
            "ids",
        )

    /**
     * Shared by input and kind.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "input",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "size",
        )

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "ids",
        )

    override fun fromJson(reader: JsonReader): SearchRequest {
        var input: String? = null
        var kind: String? = null
        // A boxed Int? lets null mark an absent size, distinct from a real 0.
        var size: Int? = null
        var ids: List<String>? = null

        reader.beginObject()
        // Unknown keys are skipped with their values; a repeated key overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    input =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "input",
                                "input",
                                reader,
                            )
                }

                1 -> {
                    kind =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "kind",
                                "kind",
                                reader,
                            )
                }

                2 -> {
                    size =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "size",
                                "size",
                                reader,
                            )
                }

                // A null list throws unexpectedNull; an empty array is accepted.
                3 -> {
                    ids =
                        listOfStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "ids",
                                "ids",
                                reader,
                            )
                }
            }
        }
        reader.endObject()

        // Any local still null means its key never appeared and throws missingProperty. The checks
        // run in declaration order, so the first missing one of input, kind, size and ids is the
        // one reported.
        return SearchRequest(
            input = input ?: throw Util.missingProperty("input", "input", reader),
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
            size = size ?: throw Util.missingProperty("size", "size", reader),
            ids = ids ?: throw Util.missingProperty("ids", "ids", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SearchRequest?,
    ) {
        // A null input throws; wrap the adapter with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("input")
        stringAdapter.toJson(writer, value_.input)
        writer.name("kind")
        stringAdapter.toJson(writer, value_.kind)
        writer.name("size")
        intAdapter.toJson(writer, value_.size)
        writer.name("ids")
        listOfStringAdapter.toJson(writer, value_.ids)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SearchRequest)"
}
