/*
 * Reads and writes TemplateData as JSON and records in a bit mask which of the three keys were
 * present. When all three appear, the plain constructor is called. Otherwise the Kotlin
 * default-argument constructor is found by reflection, cached in constructorRef and given the
 * mask, so absent properties take their defaults. toJson names all three properties in a fixed
 * order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TemplateDataJsonAdapter(moshi: Moshi) : JsonAdapter<TemplateData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("image", "gif", "video")

    private val nullableTemplateTypeDataAdapter: JsonAdapter<TemplateTypeData?> = moshi.adapter(
        TemplateTypeData::class.java, emptySet(), "image")

    @Volatile
    private var constructorRef: Constructor<TemplateData>? = null

    override fun fromJson(reader: JsonReader): TemplateData {
        var image: TemplateTypeData? = null
        var gif: TemplateTypeData? = null
        var video: TemplateTypeData? = null
        // each cleared bit marks a property that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null is stored as null and still clears the bit, so it counts as
                    // present.
                    image = this.nullableTemplateTypeDataAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    gif = this.nullableTemplateTypeDataAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    video = this.nullableTemplateTypeDataAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 is -1 with the low three bits cleared, which means image, gif and video all
        // appeared. With only gif present, mask is 0xFFFFFFFD, and bits 0 and 2 remain set, so the
        // synthetic constructor defaults image and video.
        return if (mask == 0xFFFFFFF8.toInt()) {
            TemplateData(
                image = image,
                gif = gif,
                video = video
            )
        } else {
            // missing properties fall back to their defaults via the synthetic constructor
            val constructor: Constructor<TemplateData> = this.constructorRef
                ?: TemplateData::class.java.getDeclaredConstructor(
                    TemplateTypeData::class.java,
                    TemplateTypeData::class.java,
                    TemplateTypeData::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that sets the synthetic constructor
            // apart from the public one.
            constructor.newInstance(image, gif, video, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: TemplateData?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("image")

        nullableTemplateTypeDataAdapter.toJson(writer, value.image)
        writer.name("gif")
        nullableTemplateTypeDataAdapter.toJson(writer, value.gif)
        writer.name("video")

        nullableTemplateTypeDataAdapter.toJson(writer, value.video)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TemplateData)"
}
