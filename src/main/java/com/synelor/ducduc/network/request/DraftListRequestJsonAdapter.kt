/*
 * Converts DraftListRequest to and from a JSON object with the keys last_min_id, page_number and
 * api_version. Each key has its own adapter: nullable Long, non-null Int and nullable Int.
 * fromJson clears one mask bit per key seen. When all three appear it calls the primary
 * constructor. Otherwise it looks up the Kotlin default-arguments constructor once, caches it in a
 * volatile field and gives it the mask so absent properties take their declared defaults. toJson
 * writes all three keys.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DraftListRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DraftListRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("last_min_id",
            "page_number",
            "api_version")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "lastMinId")

    /**
     * Non-null adapter, so page_number must be a number whenever it is present; a JSON null is
     * rejected in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "pageNumber")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
            Int::class.javaObjectType,
    emptySet(),
    "apiVersion"
    )

    @Volatile
    private var constructorRef: Constructor<DraftListRequest>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DraftListRequest")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): DraftListRequest {
        var lastMinId: Long? = null
        // Zero is only a placeholder for the primitive parameter; when page_number is absent its
        // mask bit stays set and the constructor substitutes 40.
        var pageNumber: Int = 0
        var apiVersion: Int? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                    0 -> {
            lastMinId = nullableLongAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000000000000001.inv()
            }
            1 -> {
                pageNumber =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber",
                    "page_number",
                    reader)
            mask0 = mask0 and 0x0000000000000002.inv()
            }
            2 -> {
                apiVersion = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000000000000004.inv()
            }
            -1 -> {
                reader.skipName()
            reader.skipValue()
            }
        }
        }
        reader.endObject()
        // Example: {"last_min_id": 5} clears only bit 0, giving -2 instead of -8, so the
        // reflective path yields lastMinId 5, pageNumber 40 and apiVersion null.
        if (mask0 == 0x00000000FFFFFFF8.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return DraftListRequest(
                    lastMinId,
                    pageNumber as kotlin.Int,
                    apiVersion
            )
        } else {
            // Some fields were absent: let the defaults constructor fill them in via the mask
            val localConstructor: Constructor<DraftListRequest> = this.constructorRef ?:
            DraftListRequest::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Argument order must match the lookup above: boxed Long, primitive int, boxed
            // Integer, the int mask, then null for the marker.
            return localConstructor.newInstance(
                    lastMinId,
                    pageNumber,
                    apiVersion,
                    mask0,
            null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DraftListRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("last_min_id")

        nullableLongAdapter.toJson(writer, value_.lastMinId)

        writer.name("page_number")

        intAdapter.toJson(writer, value_.pageNumber)

        writer.name("api_version")

        nullableIntAdapter.toJson(writer, value_.apiVersion)

        writer.endObject()
    }
}
