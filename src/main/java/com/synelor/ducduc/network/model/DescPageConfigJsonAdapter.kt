/*
 * Converts DescPageConfig to and from JSON. fromJson reads both keys in any order and skips
 * unknown ones. It throws if either value is null or missing, because both constructor parameters
 * are non-null and have no defaults, so no mask or reflective constructor is needed. toJson writes
 * both keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DescPageConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DescPageConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "background",
            "illustration",
        )

    /**
     * A single String adapter serves both fields; a JSON null still reads as null here, and
     * fromJson turns that into an error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "background",
        )

    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(")
            append("DescPageConfig")
            append(')')
        }

    override fun fromJson(reader: JsonReader): DescPageConfig {
        // A null local means the key has not been seen yet; if a key repeats, the last value wins.
        var background: String? = null

        var illustration: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (
                reader.selectName(options)
            ) {
                -1 -> {
                    reader.skipName()

                    reader.skipValue()
                }

                0 -> {
                    // An explicit null fails at once with a JsonDataException naming the property
                    // and the reader path.
                    background =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "background",
                                "background",
                                reader,
                            )
                }

                1 -> {
                    illustration =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "illustration",
                                "illustration",
                                reader,
                            )
                }
            }
        }

        reader.endObject()

        // An absent key fails only after the whole object has been read; for example
        // {"background":"x"} throws for "illustration".
        return DescPageConfig(
            background =
                background
                    ?: throw Util.missingProperty(
                        "background",
                        "background",
                        reader,
                    ),
            illustration =
                illustration
                    ?: throw Util.missingProperty(
                        "illustration",
                        "illustration",
                        reader,
                    ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DescPageConfig?,
    ) {
        // A null top-level value is refused; wrap with nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()

        writer.name("background")

        stringAdapter.toJson(
            writer,
            value.background,
        )

        writer.name("illustration")

        stringAdapter.toJson(
            writer,
            value.illustration,
        )

        writer.endObject()
    }
}
