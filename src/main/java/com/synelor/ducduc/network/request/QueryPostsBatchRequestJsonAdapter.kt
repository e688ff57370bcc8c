/*
 * Reads and writes QueryPostsBatchRequest as JSON with Moshi. fromJson records in a one-bit mask
 * whether "uids" appeared. If it did, fromJson calls the constructor directly; otherwise it
 * reflectively calls Kotlin's default-arguments constructor so uids takes its empty-list default.
 * toJson writes the list under "uids".
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QueryPostsBatchRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QueryPostsBatchRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uids")

    /**
     * A non-null list adapter, so a JSON null for uids throws instead of falling back to the empty
     * default.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "uids")

    @Volatile
    private var constructorRef: Constructor<QueryPostsBatchRequest>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("QueryPostsBatchRequest)")
    }

    override fun fromJson(reader: JsonReader): QueryPostsBatchRequest {
        var uids: List<String>? = null
        // Bit 0x1 still set after the loop means "uids" was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    uids = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uids",
                            "uids", reader)
                    mask0 = mask0 and 0x1.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe is -1 with bit 0 cleared, meaning uids was read; uids!! then holds, because a
        // null value was already rejected.
        if (mask0 == 0xfffffffe.toInt()) {
            return QueryPostsBatchRequest(
                uids = uids!!
            )
        } else {
            // The parameters are the List, an Int mask and DefaultConstructorMarker, the shape of
            // Kotlin's default-arguments constructor.
            val localConstructor: Constructor<QueryPostsBatchRequest> =
                    this.constructorRef ?: QueryPostsBatchRequest::class.java.getDeclaredConstructor(
                            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // Here mask0 is still -1, so bit 0 tells the constructor to replace the null uids with
            // emptyList().
            return localConstructor.newInstance(
                    uids,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: QueryPostsBatchRequest?) {
        // Nullable values must go through nullSafe(); this adapter rejects them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uids")
        listOfStringAdapter.toJson(writer, value_.uids)
        writer.endObject()
    }
}
