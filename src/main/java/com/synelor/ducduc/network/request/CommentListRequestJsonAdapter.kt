/*
 * Converts CommentListRequest to and from JSON with Moshi. fromJson reads keys into nullable
 * locals, rejects a JSON null for every field, and tracks in mask0 whether the defaulted number
 * key appeared. That mask decides between the primary constructor and a cached reflective call to
 * the Kotlin defaults constructor. One string adapter serves both family_id and mode.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CommentListRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommentListRequest>() {
    /**
     * Indices 0 to 3 from selectName map to family_id, number, mode and history; -1 marks an
     * unknown key, which is skipped with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("family_id", "number", "mode",
            "history")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "familyId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

    /**
     * Built as the parameterized type List<String> so that the elements are read and written as
     * strings.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "history")

    /**
     * Cached after the first lookup; concurrent callers may each do the lookup, and the last write
     * is kept.
     */
    @Volatile
    private var constructorRef: Constructor<CommentListRequest>? = null

    /**
     * Capacity 40 is the length of GeneratedJsonAdapter(CommentListRequest).
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CommentListRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): CommentListRequest {
        var familyId: String? = null
        var number: Int? = 0
        var mode: String? = null
        var history: List<String>? = null
        // Only bit 1 (value 2) is used, and it is cleared once number is read; while it stays set,
        // the defaults constructor uses 40 instead of the value passed in.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    familyId = stringAdapter.fromJson(reader)
                    if (familyId == null) {
                        throw Util.unexpectedNull("familyId", "family_id", reader)
                    }
                }
                1 -> {
                    number = intAdapter.fromJson(reader)
                    if (number == null) {
                        throw Util.unexpectedNull("number", "number", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    mode = stringAdapter.fromJson(reader)
                    if (mode == null) {
                        throw Util.unexpectedNull("mode", "mode", reader)
                    }
                }
                3 -> {
                    history = listOfStringAdapter.fromJson(reader)
                    if (history == null) {
                        throw Util.unexpectedNull("history", "history", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffd is -1 with bit 1 cleared, so the direct call happens only after number was
        // read, which is also why number!! cannot fail. For
        // {"family_id":"f","mode":"m","history":[]} mask0 stays -1, and the reflective path yields
        // number 40.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CommentListRequest(
                    familyId = familyId ?: throw Util.missingProperty("familyId", "family_id",
                        reader),
                    number = number!!,
                    mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
                    history = history ?: throw Util.missingProperty("history", "history", reader)) 
        } else {
            // Reflectively invoke the synthetic defaults constructor (lookup cached)
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CommentListRequest> = this.constructorRef ?:
                    CommentListRequest::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, String::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // Required fields are checked here too, so a missing family_id, mode or history throws
            // missingProperty on either path; mask0 and a null marker fill the two extra synthetic
            // parameters.
            return localConstructor.newInstance(
                 familyId ?: throw Util.missingProperty("familyId", "family_id", reader),
                number,
                mode ?: throw Util.missingProperty("mode", "mode", reader),
                history ?: throw Util.missingProperty("history", "history", reader),
            mask0,
            null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: CommentListRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys follow constructor order: family_id, number, mode, history.
        writer.beginObject()
        writer.name("family_id")
        stringAdapter.toJson(writer, value_.familyId)
        writer.name("number")
        intAdapter.toJson(writer, value_.number)
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("history")
        listOfStringAdapter.toJson(writer, value_.history)
        writer.endObject()
    }
}
