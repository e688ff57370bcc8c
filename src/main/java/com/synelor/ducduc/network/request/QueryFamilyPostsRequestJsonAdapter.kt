/*
 * Reads and writes QueryFamilyPostsRequest as JSON through Moshi. Every property is required and
 * non-null, so fromJson throws when a key carries null or never appears, and it ignores unknown
 * keys. Because there are no defaults, it calls the constructor directly and needs no presence
 * mask or reflection.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QueryFamilyPostsRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QueryFamilyPostsRequest>() {
    /**
     * Index order is update_id 0, family_id 1, batch_size 2, matching the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("update_id", "family_id",
            "batch_size")

    /**
     * A non-null String adapter shared by both id fields.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "updateId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "batchSize")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("QueryFamilyPostsRequest)")
    }

    override fun fromJson(reader: JsonReader): QueryFamilyPostsRequest {
        // Locals start as null so that a key absent from the JSON can be detected after the loop.
        var updateId: String? = null
        var familyId: String? = null
        var batchSize: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null throws at once through unexpectedNull, which reports both the Kotlin
                // name and the JSON key.
                0 -> updateId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateId",
                        "update_id", reader)
                1 -> familyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("familyId",
                        "family_id", reader)
                2 -> batchSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batchSize",
                        "batch_size", reader)
            }
        }
        reader.endObject()
        // Any local still null here means its key never appeared, and missingProperty throws. For
        // example, {"update_id":"a","family_id":"b"} fails on batchSize.
        return QueryFamilyPostsRequest(
                updateId = updateId ?: throw Util.missingProperty("updateId", "update_id", reader),
                familyId = familyId ?: throw Util.missingProperty("familyId", "family_id", reader),
                batchSize = batchSize ?: throw Util.missingProperty("batchSize", "batch_size", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: QueryFamilyPostsRequest?) {
        // Nullable values must go through nullSafe(); this adapter rejects them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("update_id")
        stringAdapter.toJson(writer, value_.updateId)
        writer.name("family_id")
        stringAdapter.toJson(writer, value_.familyId)
        writer.name("batch_size")
        intAdapter.toJson(writer, value_.batchSize)
        writer.endObject()
    }
}
