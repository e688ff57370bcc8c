/*
 * Converts ConjureFormInputValueItem to and from a JSON object with the keys input_type,
 * input_value and related_id. One shared nullable String adapter, taken from the Moshi instance,
 * reads and writes all three. fromJson records in a bit mask which keys were seen. When all three
 * appear it calls the primary constructor directly; otherwise it looks up the Kotlin
 * default-arguments constructor once by reflection, caches it in a volatile field and passes the
 * mask so absent properties get their declared defaults. toJson writes the three keys in a fixed
 * order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConjureFormInputValueItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConjureFormInputValueItem>() {
    /**
     * The position of each name here is the index selectName returns, so cases 0, 1 and 2 in
     * fromJson depend on this order; any other key yields -1 and is skipped along with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("input_type",
            "input_value",
            "related_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "inputType")

    @Volatile
    private var constructorRef: Constructor<ConjureFormInputValueItem>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append(
                "ConjureFormInputValueItem").append(')')
    }

    override fun fromJson(reader: JsonReader): ConjureFormInputValueItem {
        var inputType: String? = null
        var inputValue: String? = null
        var relatedId: String? = null
        // Starts with all 32 bits set; reading a key clears its bit (bit 0 input_type, bit 1
        // input_value, bit 2 related_id), even when the JSON value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                    0 -> {
            inputType = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000000000000001.inv()
            }
            1 -> {
                inputValue = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000000000000002.inv()
            }
            2 -> {
                relatedId = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000000000000004.inv()
            }
            -1 -> {
                reader.skipName()
            reader.skipValue()
            }
        }
        }
        reader.endObject()
        // All three keys seen leaves only the low three bits clear, which is 0xFFFFFFF8 as an Int,
        // or -8. If only input_type appeared, the mask is -2 and the reflective path runs instead.
        if (mask0 == 0x00000000FFFFFFF8.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return ConjureFormInputValueItem(
                    inputType,
                    inputValue,
                    relatedId
            )
        } else {
            // Some fields were absent: let the defaults constructor fill them in via the mask
            val localConstructor: Constructor<ConjureFormInputValueItem> = this.constructorRef ?:
            ConjureFormInputValueItem::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter; set bits in mask0 tell the constructor
            // which arguments to replace with defaults.
            return localConstructor.newInstance(
                    inputType,
                    inputValue,
                    relatedId,
                    mask0,
            null
            )
        }
    }

    /**
     * Every key is written even when its property is null; the value then goes through the
     * nullable adapter and the writer's own null handling.
     */
    override fun toJson(writer: JsonWriter, value_: ConjureFormInputValueItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("input_type")
        nullableStringAdapter.toJson(writer, value_.inputType)

        writer.name("input_value")

        nullableStringAdapter.toJson(writer, value_.inputValue)

        writer.name("related_id")

        nullableStringAdapter.toJson(writer, value_.relatedId)

        writer.endObject()
    }
}
