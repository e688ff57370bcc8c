/*
 * Reads and writes FormComponent for Moshi. fromJson reads the six keys into nullable locals and
 * throws at once on a JSON null for the required name, type or width. mask0 records only whether
 * mockIndex appeared, since it is the one parameter with a default. If mockIndex was read, the
 * primary constructor is called after the required fields are checked. Otherwise a synthetic
 * defaults constructor is looked up by reflection, cached in constructorRef and given the mask, so
 * mockIndex falls back to its declared null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FormComponentJsonAdapter(moshi: Moshi) : JsonAdapter<FormComponent>() {
    /**
     * Positions must match the when branches; mockIndex is matched under its Kotlin name, with no
     * snake_case key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "text",
            "width", "input", "mockIndex")

    /**
     * Serves both name and type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "text")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "width")

    private val nullableInputConfigAdapter: JsonAdapter<InputConfig?> = moshi.adapter<InputConfig?>(InputConfig::class.java, emptySet(), "input")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "mockIndex")

    /**
     * Filled on the first decode that lacks mockIndex; a concurrent first call only repeats an
     * equal lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FormComponent>? = null

    /**
     * 35 is the length of GeneratedJsonAdapter(FormComponent).
     */
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("FormComponent").append(')') }

    override fun fromJson(reader: JsonReader): FormComponent {

        // Required values stay null until read, so a null after endObject means the key was
        // absent.
        var name: String? = null
        var type: String? = null
        var width: Int? = null

        // text and input have no default and no mask bit, so an absent key and a JSON null both
        // give null.
        var text: String? = null
        var input: InputConfig? = null
        var mockIndex: Int? = null

        // Bit 5 is cleared when the defaulted mockIndex was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    text = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    width = intAdapter.fromJson(reader)
                    if (width == null) {
                        throw Util.unexpectedNull("width", "width", reader)
                    }
                }
                4 -> {
                    input = nullableInputConfigAdapter.fromJson(reader)
                }
                5 -> {
                    mockIndex = nullableIntAdapter.fromJson(reader)
                    // Cleared even when the value is JSON null, which then passes null explicitly
                    // instead of the default.
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()

        // -1 with only bit 5 (0x20) cleared is -33, meaning mockIndex was present and the primary
        // constructor can take every argument.
        if (mask0 == -33) {
            return if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            } else if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            } else if (width == null) {
                throw Util.missingProperty("width", "width", reader)
            } else {
                FormComponent(
                    name = name,
                    type = type,
                    text = text,
                    width = width,
                    input = input,
                    mockIndex = mockIndex)
            }
        } else {
            @Suppress("UNCHECKED_CAST") var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The parameter list mirrors the synthetic defaults constructor: the six
                // properties, then the int mask, then the marker. Example: JSON without mockIndex
                // leaves mask0 at -1 with bit 5 set, so mockIndex gets its default null.
                localConstructor = FormComponent::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, InputConfig::class.java,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The missingProperty checks run while the arguments are evaluated, in name, type,
            // width order, so a missing required key still throws before reflection creates
            // anything.
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                text,
                width ?: throw Util.missingProperty("width", "width", reader),
                input,
                mockIndex,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FormComponent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("type")
        this.stringAdapter.toJson(writer, value.type)
        writer.name("text")
        this.nullableStringAdapter.toJson(writer, value.text)
        writer.name("width")
        this.intAdapter.toJson(writer, value.width)
        writer.name("input")
        this.nullableInputConfigAdapter.toJson(writer, value.input)
        // Written under its Kotlin name, matching the key fromJson accepts.
        writer.name("mockIndex")
        this.nullableIntAdapter.toJson(writer, value.mockIndex)
        writer.endObject()
    }
}
