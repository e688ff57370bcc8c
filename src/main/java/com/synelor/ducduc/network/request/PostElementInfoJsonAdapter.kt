/*
 * Moshi adapter for PostElementInfo that maps asset_id, type and content to their properties and
 * ignores localUri in both directions. fromJson records in mask0 which of the three keys appeared.
 * If all three did, it calls the constructor directly; otherwise it calls the cached synthetic
 * defaults constructor so missing fields take their declared defaults. toJson writes the three
 * keys in order and leaves localUri out.
 */
package com.synelor.ducduc.network.request

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostElementInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PostElementInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("asset_id", "type", "content")

    /**
     * One nullable String adapter serves all three keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "assetId")

    @Volatile
    private var constructorRef: Constructor<PostElementInfo>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PostElementInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): PostElementInfo {
        var assetId: String? = null
        var type: String? = null
        var content: String? = null
        // Bits 0 to 2 are cleared as asset_id, type and content are read; bit 3 for localUri is
        // never cleared because no key maps to it.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    assetId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    content = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Reading all three keys leaves 0xfffffff8. For example, with only type present the mask
        // is 0xfffffffd, so assetId and content fall back to their null defaults through the
        // synthetic constructor.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are provided, so we can use the constructor directly.
            return PostElementInfo(assetId, type, content)
        } else {
            // At least one parameter has a default value, so we need to use reflection to call the
            // synthetic constructor.
            @Suppress("UNCHECKED_CAST")
            this.constructorRef ?:
            (PostElementInfo::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Uri::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            })

            val localConstructor = this.constructorRef!!

            val args: Array<Any?>
            // localUri is passed as null with its mask bit still set, so the constructor applies
            // its declared default.
            args = arrayOf( /* Defaultable property */assetId /* Defaultable property */, type /* Defaultable property */,
                content /* default for local uri */, null /* mask bits */, mask0,  /* Synthetic args last */null)
            return localConstructor.newInstance(*args)!!
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostElementInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("asset_id")
        this.nullableStringAdapter.toJson(writer, value_.assetId)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        writer.name("content")
        this.nullableStringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
