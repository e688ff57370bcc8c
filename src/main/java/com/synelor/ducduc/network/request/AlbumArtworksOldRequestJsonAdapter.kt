/*
 * Reads and writes AlbumArtworksOldRequest as JSON, turning the album_id, page_index and
 * page_number keys into the class's properties. fromJson collects each known key into a local,
 * skips unknown keys, and records in mask0 which of the three defaulted properties were present.
 * Once the object is closed, it either calls the primary constructor or the Kotlin
 * default-arguments constructor, found by reflection and cached in constructorRef. toJson always
 * writes all five keys, defaults included.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AlbumArtworksOldRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlbumArtworksOldRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("album_id", "version",
        "page_index", "page_number", "sort")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")

    /**
     * Cached default-arguments constructor; if two threads race, each only repeats the same
     * reflective lookup before storing it.
     */
    @Volatile
    private var constructorRef: Constructor<AlbumArtworksOldRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AlbumArtworksOldRequest)"

    override fun fromJson(reader: JsonReader): AlbumArtworksOldRequest {
        var id: String? = null
        // These zeros are placeholders; when the key is absent, the matching mask bit stays set
        // and the default constructor swaps in the declared default instead.
        var version: Int? = 0
        var pageIndex: Int? = 0
        var pageNumber: Int? = 0
        var sort: String? = null
        // All bits start set, and each defaulted property clears its own bit when read: version
        // bit 1, pageIndex bit 2, pageNumber bit 3. Bits 0 and 4 (id, sort) are never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here, while a missing key is caught only after the loop. A
                // repeated key simply overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "album_id", reader)
                1 -> {
                    version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                        "version", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    pageIndex = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("pageIndex", "page_index", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    pageNumber = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("pageNumber", "page_number", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> sort = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sort", "sort", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1 to 3 cleared is 0xfffffff1, so this branch runs only when all three
        // defaulted keys were present. Example: with only "version" present the mask is
        // 0xfffffff3, and pageIndex and pageNumber fall back to 0 and 50.
        return if (mask0 == 0xfffffff1.toInt()) {
            AlbumArtworksOldRequest(
                id = id ?: throw Util.missingProperty("id", "album_id", reader),
                version = version!!,
                pageIndex = pageIndex!!,
                pageNumber = pageNumber!!,
                sort = sort ?: throw Util.missingProperty("sort", "sort", reader)
            )
        } else {
            val localConstructor = constructorRef ?: AlbumArtworksOldRequest::class.java
                .getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // The arguments follow the reflected signature: the five properties, then the mask,
            // then null for the marker parameter.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "album_id", reader),
                version,
                pageIndex,
                pageNumber,
                sort ?: throw Util.missingProperty("sort", "sort", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AlbumArtworksOldRequest?) {
        // Null values are rejected rather than written; the message points callers at nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("album_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("page_index")
        intAdapter.toJson(writer, value.pageIndex)
        writer.name("page_number")
        intAdapter.toJson(writer, value.pageNumber)
        writer.name("sort")
        stringAdapter.toJson(writer, value.sort)
        writer.endObject()
    }
}
