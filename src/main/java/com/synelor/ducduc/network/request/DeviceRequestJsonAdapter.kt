/*
 * Converts DeviceRequest to and from a JSON object with the keys brand and model, sharing one
 * nullable String adapter for both. Neither property has a default, so fromJson needs no bit mask
 * or reflective constructor. A missing key simply leaves its local as null, and the primary
 * constructor is always used. Unknown keys are skipped, and toJson writes both keys in order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("brand",
            "model")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "brand")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("DeviceRequest")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceRequest {
        var brand: String? = null
        var model: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                    // Index 0 is brand and 1 is model, matching the order in options; a repeated
                    // key keeps its last value.
                    0 -> brand = nullableStringAdapter.fromJson(reader)
            1 -> model = nullableStringAdapter.fromJson(reader)
            -1 -> {
                reader.skipName()
            reader.skipValue()
            }
        }
        }
        reader.endObject()
        return DeviceRequest(
                brand = brand,
                model = model
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brand")

        nullableStringAdapter.toJson(writer, value_.brand)

        writer.name("model")

        nullableStringAdapter.toJson(writer, value_.model)

        writer.endObject()
    }
}
