/*
 * Converts V2Style to and from JSON objects with Moshi. fromJson matches the eight keys by index
 * and records in a bitmask which keys it saw. When every key appeared it calls the primary
 * constructor; otherwise it passes the mask to the Kotlin defaults constructor, which it finds by
 * reflection and caches in constructorRef. One shared nullable string adapter decodes and encodes
 * every field.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class V2StyleJsonAdapter(moshi: Moshi) : JsonAdapter<V2Style>() {
    /**
     * Filled on the first decode that has a missing key. Two threads may both run the lookup, and
     * whichever result is stored serves later calls.
     */
    @Volatile
    private var constructorRef: Constructor<V2Style>? = null

    /**
     * A name's position in this list is the index selectName returns, so the list must stay in
     * step with the when branches and their bit values.
     */
    private val options = JsonReader.Options.of(
        "dialog_cover", "aggregation_cover", "mask_color",
        "button_image", "step_text", "button_text", "home_cover",
        "thumbnail"
    )

    /**
     * Looked up once when the adapter is built and used for all eight properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "dialogCover")

    override fun fromJson(reader: JsonReader): V2Style {
        // Starts with every bit set, and each key read clears its own bit, so a set bit marks a
        // property that never appeared. A key sent with a JSON null still clears its bit, and a
        // repeated key overwrites the earlier value.
        var mask = -1
        var dialogCover: String? = null
        var aggregationCover: String? = null
        var maskColor: String? = null
        var buttonImage: String? = null
        var stepText: String? = null
        var buttonText: String? = null
        var homeCover: String? = null
        var thumbnail: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dialogCover = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    aggregationCover = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    maskColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    buttonImage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    stepText = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    buttonText = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    homeCover = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    thumbnail = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                -1 -> {
                    // Keys not in options are dropped along with their values, so extra fields in
                    // the payload do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All eight low bits are cleared only when every key was present. Example: if only
        // dialog_cover and thumbnail arrive, mask is 0xFFFFFF7E and the else branch runs.
        if (mask == 0xFFFFFF00.toInt()) {
            return V2Style(
                dialogCover = dialogCover,
                aggregationCover = aggregationCover,
                maskCover = maskColor,
                buttonImage = buttonImage,
                stepText = stepText,
                buttonText = buttonText,
                homeCover = homeCover,
                thumbnail = thumbnail
            )
        } else {
            // Some fields were absent: use the synthetic defaults constructor, cached after first lookup
            val constructor = this.constructorRef ?: V2Style::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The mask's set bits tell the defaults constructor which parameters take their
            // declared default of null; the final null fills the marker slot.
            return constructor.newInstance(
                dialogCover, aggregationCover, maskColor,
                buttonImage, stepText, buttonText, homeCover, thumbnail,
                mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: V2Style?) {
        // A null value cannot be written here, so callers must wrap the adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written under its key even when null; whether a null shows up in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("dialog_cover"); nullableStringAdapter.toJson(writer, value.dialogCover)
        writer.name("aggregation_cover"); nullableStringAdapter.toJson(writer, value.aggregationCover)
        writer.name("mask_color"); nullableStringAdapter.toJson(writer, value.maskCover)
        writer.name("button_image"); nullableStringAdapter.toJson(writer, value.buttonImage)
        writer.name("step_text"); nullableStringAdapter.toJson(writer, value.stepText)
        writer.name("button_text"); nullableStringAdapter.toJson(writer, value.buttonText)
        writer.name("home_cover"); nullableStringAdapter.toJson(writer, value.homeCover)
        writer.name("thumbnail"); nullableStringAdapter.toJson(writer, value.thumbnail)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(V2Style)"
}
