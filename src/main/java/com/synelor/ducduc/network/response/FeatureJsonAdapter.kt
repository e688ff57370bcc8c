/*
 * Converts between JSON objects and Feature values for Moshi, reading the keys min_image_number,
 * max_image_number and generate_mode. fromJson reads the object once and keeps each matched value
 * in a local. It notes in mask0 which of the two image-number keys appeared. It then calls
 * Feature's constructor directly when both appeared, or else a reflected defaults constructor kept
 * in constructorRef. toJson writes all three keys back in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeatureJsonAdapter(moshi: Moshi) : JsonAdapter<Feature>() {
    /**
     * Each key's index in this list is the value selectName returns, so the order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("min_image_number",
            "max_image_number", "generate_mode")

    /**
     * One adapter serves both image-number keys.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "minImageNumber")

    private val nullableGenerateModeAdapter: JsonAdapter<GenerateMode?> =
            moshi.adapter<GenerateMode?>(GenerateMode::class.java, emptySet(), "generateMode")

    /**
     * Looked up lazily on the first decode that needs defaults; two threads racing here just
     * repeat the same reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Feature>? = null

    /**
     * Capacity 29 is the exact length of GeneratedJsonAdapter(Feature).
     */
    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Feature").append(')') }

    override fun fromJson(reader: JsonReader): Feature {
        var minImageNumber: Int? = null
        var maxImageNumber: Int? = null
        var generateMode: GenerateMode? = null
        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // JSON are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null still clears the bit, so an explicit null replaces the
                    // constructor default; a repeated key overwrites the earlier value.
                    minImageNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    maxImageNumber = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    generateMode = nullableGenerateModeAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // -1 with bits 0 and 1 cleared is -4, meaning both image-number keys were present and no
        // default is needed.
        if (mask0 == -4) {
            return Feature(
                minImageNumber,
                maxImageNumber,
                generateMode
            )
        } else {
            @Suppress("UNCHECKED_CAST") var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The trailing int is the mask and the marker type singles out the synthetic
                // defaults constructor; set bits make it use Feature's declared defaults. Example:
                // reading only min_image_number gives mask -2, so maxImageNumber takes its
                // default.
                localConstructor = Feature::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, Int::class.javaObjectType,
                    GenerateMode::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)

                constructorRef = localConstructor
            }
            return localConstructor.newInstance(
                minImageNumber,
                maxImageNumber,
                generateMode,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Feature?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("min_image_number")
        nullableIntAdapter.toJson(writer, value.minImageNumber)
        writer.name("max_image_number")
        nullableIntAdapter.toJson(writer, value.maxImageNumber)
        writer.name("generate_mode")
        nullableGenerateModeAdapter.toJson(writer, value.generateMode)
        writer.endObject()
    }
}
