/*
 * Converts SearchResponse to and from JSON, reading more as a boolean and list through whatever
 * adapter Moshi supplies for List<SearchResultItem>. fromJson tracks in a mask which of the two
 * keys appeared. When both did, it calls the primary constructor; otherwise it uses the cached
 * synthetic defaults constructor.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("more", "list")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "more")
    private val nullableListOfSearchResultItemAdapter: JsonAdapter<List<SearchResultItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SearchResultItem::class.java),
            emptySet(), "list")

    @Volatile
    private var constructorRef: Constructor<SearchResponse>? = null

    override fun fromJson(reader: JsonReader): SearchResponse {
        // Starts at false so the !! below cannot fail; that branch is only reached after the key
        // was read, which assigns a non-null value.
        var more: Boolean? = false
        var list: List<SearchResultItem>? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for more is rejected rather than falling back to false.
                    more = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("more",
                        "more", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    list = this.nullableListOfSearchResultItemAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1 and 2 cleared is -4, so both keys were present.
        return if (mask == -4) {
            SearchResponse(more!!, list)
        } else {
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = SearchResponse::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // If list was absent, mask keeps bit 2 set and the constructor applies list's default
            // of null; likewise, a missing more becomes false.
            localConstructor.newInstance(more, list, mask, null)
        }
    }

    /**
     * Writes both keys every time; a null SearchResponse throws instead of writing null.
     */
    override fun toJson(writer: JsonWriter, value: SearchResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("more")
        this.booleanAdapter.toJson(writer, value.more)
        writer.name("list")
        this.nullableListOfSearchResultItemAdapter.toJson(writer, value.list)
        writer.endObject()
    }

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("SearchResponse").append(')')
    }
}
