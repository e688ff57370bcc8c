/*
 * Reads and writes GenerateImageResponseModel as JSON with Moshi, mapping image, is_complete, seed
 * and is_nsfw onto its four properties. fromJson fills local nullable holders in one pass and then
 * requires all four before it builds the model, so it never returns null. toJson writes the same
 * four keys back in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerateImageResponseModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenerateImageResponseModel>() {
    /**
     * The index of each key here is what selectName returns and what the when branches in fromJson
     * switch on, so the two must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image", "is_complete", "seed", "is_nsfw")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "image")

    /**
     * Primitive Boolean adapter shared by isComplete and isNSFW.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isComplete")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "seed")

    override fun toString(): String = "GeneratedJsonAdapter(GenerateImageResponseModel)"

    override fun fromJson(reader: JsonReader): GenerateImageResponseModel {
        reader.beginObject()
        var image: String? = null
        var isComplete: Boolean? = null
        var seed: Int? = null
        var isNSFW: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    image = stringAdapter.fromJson(reader)
                    // A JSON null for any of the four keys fails immediately with unexpectedNull,
                    // which names both the Kotlin property and the JSON key.
                    if (image == null) {
                        throw Util.unexpectedNull("image", "image", reader)
                    }
                }

                1 -> {
                    isComplete = booleanAdapter.fromJson(reader)
                    if (isComplete == null) {
                        throw Util.unexpectedNull("isComplete", "is_complete", reader)
                    }
                }

                2 -> {
                    seed = intAdapter.fromJson(reader)
                    if (seed == null) {
                        throw Util.unexpectedNull("seed", "seed", reader)
                    }
                }

                3 -> {
                    isNSFW = booleanAdapter.fromJson(reader)
                    if (isNSFW == null) {
                        throw Util.unexpectedNull("isNSFW", "is_nsfw", reader)
                    }
                }
            }
        }
        reader.endObject()
        // After the object closes, any key that never appeared fails with missingProperty. image
        // is checked first, so it is the one reported when several keys are absent.
        if (image == null) {
            throw Util.missingProperty("image", "image", reader)
        }

        if (isComplete == null) {
            throw Util.missingProperty("isComplete", "is_complete", reader)
        }

        if (seed == null) {
            throw Util.missingProperty("seed", "seed", reader)
        }

        if (isNSFW == null) {
            throw Util.missingProperty("isNSFW", "is_nsfw", reader)
        }

        // Each local has been checked for null above, so smart casts let it pass to the model's
        // non-null parameters.
        return GenerateImageResponseModel(
            image = image,
            isComplete = isComplete,
            seed = seed,
            isNSFW = isNSFW,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: GenerateImageResponseModel?,
    ) {
        // Writing null is refused; callers who need JSON null use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value.image)
        writer.name("is_complete")
        booleanAdapter.toJson(writer, value.isComplete)
        writer.name("seed")
        intAdapter.toJson(writer, value.seed)
        writer.name("is_nsfw")
        booleanAdapter.toJson(writer, value.isNSFW)
        writer.endObject()
    }
}
