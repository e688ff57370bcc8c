/*
 * Converts FormSchema to and from a JSON object whose only recognized key is "components", handing
 * the list itself to Moshi's adapter for List<FormComponent>. fromJson records in a bitmask
 * whether the key appeared. It then calls either the one-argument constructor or a reflected
 * constructor that also receives the mask.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FormSchemaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FormSchema>() {
    private val options: JsonReader.Options = JsonReader.Options.of("components")

    private val nullableListOfFormComponentAdapter: JsonAdapter<List<FormComponent>?> = moshi.adapter(Types.newParameterizedType(List::class.java, FormComponent::class.java), emptySet(), "components")

    @Volatile
    private var constructorRef: Constructor<FormSchema>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("FormSchema").append(')')
    }

    override fun fromJson(reader: JsonReader): FormSchema {
        var components: List<FormComponent>? = null
        // Starts with every bit set, and bit 0 stands for components. For example, {"components":
        // []} gives -1 and -2 = -2, which matches the check below, while {} leaves -1 and takes
        // the reflective path.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key, which is
            // skipped together with its value.
            when (reader.selectName(this.options)) {
                0 -> {
                    components = this.nullableListOfFormComponentAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A cleared bit means the property was present; otherwise the defaults constructor fills it in.
        return if (mask0 == 0xfffffffe.toInt()) {
            FormSchema(
                components,
            )
        } else {
            val localConstructor = this.constructorRef ?:
                FormSchema::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // For {} this passes (null, -1, null).
            localConstructor.newInstance(
                components,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: FormSchema?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("components")
        this.nullableListOfFormComponentAdapter.toJson(writer, value_.components)
        writer.endObject()
    }
}
