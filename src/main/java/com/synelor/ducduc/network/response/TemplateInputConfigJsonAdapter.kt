/*
 * Reads and writes TemplateInputConfig as a JSON object with the keys alternatives, tip and
 * placeholder. fromJson matches each key by its index in options and hands the value to a list or
 * nullable-string adapter obtained from Moshi. It also records in an int mask which defaulted
 * parameters were seen. When every defaulted key was seen, the primary constructor is called
 * directly. Otherwise the Kotlin synthetic default constructor is looked up once by reflection,
 * cached in constructorRef, and given the mask so that absent parameters take their declared
 * defaults.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [com.squareup.moshi.JsonAdapter] for [TemplateInputConfig], written in the shape of
 * Moshi's generated adapters.
 */
class TemplateInputConfigJsonAdapter(moshi: Moshi) : JsonAdapter<TemplateInputConfig>() {
    /**
     * selectName returns a key's position in this list, so the numbered when branches in fromJson
     * must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "alternatives", "tip", "placeholder",
    )
    private val listOfTemplateAlternativeAdapter: JsonAdapter<List<TemplateAlternative>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TemplateAlternative::class.java),
            emptySet(),
            "alternatives",
        )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "tip",
    )

    @Volatile
    private var constructorRef: Constructor<TemplateInputConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TemplateInputConfig)"

    override fun fromJson(reader: JsonReader): TemplateInputConfig {
        reader.beginObject()
        var alternatives: List<TemplateAlternative>? = null
        var tip: String? = null
        var placeholder: String? = null
        // Bit i set means constructor parameter i is absent and takes its default; starting at -1
        // marks every parameter absent until its key is read.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // alternatives has no default, so a JSON null fails here at once, and an
                    // absent key fails after the loop.
                    alternatives = listOfTemplateAlternativeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("alternatives", "alternatives", reader)
                }
                1 -> {
                    tip = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    placeholder = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 is -1 with bit 1 (tip) and bit 2 (placeholder) cleared, so this holds only if
        // both keys were read, even with JSON null values.
        if (mask == 0xFFFFFFF9.toInt()) {
            // Every defaulted parameter was present in JSON: call the primary constructor.
            if (alternatives != null) {
                return TemplateInputConfig(alternatives, tip, placeholder)
            } else {
                throw Util.missingProperty("alternatives", "alternatives", reader)
            }
        }
        // Some defaulted parameters absent: invoke the synthetic default-marked constructor,
        // whose mask tells it which parameters to fill with their defaults.
        val localConstructor = constructorRef
            ?: TemplateInputConfig::class.java.getDeclaredConstructor(
                List::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        return localConstructor.newInstance(/* alternatives = */ alternatives
                ?: throw Util.missingProperty("alternatives", "alternatives", reader), /* tip = */
                tip, /* placeholder = */ placeholder, /* constructorMask = */ mask,
            /* DefaultConstructorMarker = */ null,)
    }

    override fun toJson(writer: JsonWriter, value_: TemplateInputConfig?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("alternatives")
        listOfTemplateAlternativeAdapter.toJson(writer, value_.alternatives)
        writer.name("tip")
        nullableStringAdapter.toJson(writer, value_.tip)
        writer.name("placeholder")
        nullableStringAdapter.toJson(writer, value_.placeholder)
        writer.endObject()
    }
}
