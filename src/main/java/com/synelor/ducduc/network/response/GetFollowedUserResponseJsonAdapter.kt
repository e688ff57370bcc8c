/*
 * Reads and writes a GetFollowedUserResponse as a JSON object with Moshi, mapping snake_case keys
 * to constructor arguments and back. fromJson matches each key against options by index and hands
 * its value to one of four type adapters, which are built once from the Moshi instance. A bitmask
 * of which optional keys were read decides between the main constructor and a defaults
 * constructor. The defaults constructor is found by reflection and kept in constructorRef. toJson
 * writes the seven keys in a fixed order through the same adapters.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.domain.FollowModel
import java.lang.reflect.Constructor

class GetFollowedUserResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetFollowedUserResponse>() {
    /**
     * Positions in this list are the indexes selectName returns in fromJson, so any reordering
     * must be matched in the when branches; a key not listed yields -1.
     */
    private val options = JsonReader.Options.of("page_number","page_size","total","list","max_id","min_id","session_id")

    /** Primitive int*/
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "pageNumber")

    /** Collection list*/
    private val listOfFollowModelAdapter: JsonAdapter<List<FollowModel>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            FollowModel::class.java
        ), emptySet(), "list"
    )

    /** Nullable long*/
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "maxId")

    /** Nullable string*/
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "sessionId")

    @Volatile
    private var constructorRef: Constructor<GetFollowedUserResponse>? = null

    /**
     * A repeated key overwrites the earlier value. For the optional keys, an explicit JSON null
     * still counts as read, so null is passed instead of the default. For the four required keys,
     * a null throws at once, while a missing key throws only after the object ends.
     */
    override fun fromJson(reader: JsonReader): GetFollowedUserResponse {
        var pageNumber:Int? = null
        var pageSize:Int? = null
        var total:Int? = null
        var list:List<FollowModel>? = null
        var maxId:Long? = null
        var minId:Long? = null
        var sessionId:String? = null
        // Bits 4..6 are cleared when max_id, min_id and session_id are read
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pageNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber","page_number",reader)
                1 -> pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize","page_size",reader)
                2 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total","total",reader)
                3 -> list = listOfFollowModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list","list",reader)
                4 -> { maxId = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0x10.inv() }
                5 -> { minId = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0x20.inv() }
                6 -> { sessionId = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x40.inv() }
                -1 -> { reader.skipName(); reader.skipValue() } // skip unknown names
            }
        }
        reader.endObject()

        // All optional properties were present: call the constructor directly
        if (mask0 == 0x70.inv()) {
            return GetFollowedUserResponse(
                pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber","page_number",reader),
                pageSize = pageSize ?: throw Util.missingProperty("pageSize","page_size",reader),
                total = total ?: throw Util.missingProperty("total","total",reader),
                list = list ?: throw Util.missingProperty("list","list",reader),
                maxId = maxId,
                minId = minId,
                sessionId = sessionId
            )
        }

        // Otherwise use the defaults constructor so absent properties keep their default values
        val localConstructor = this.constructorRef ?: GetFollowedUserResponse::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            List::class.java,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // With only max_id present, mask0 is -1 with 0x10 cleared, giving 0xFFFFFFEF, which
        // differs from 0x70.inv() (0xFFFFFF8F); the still-set 0x20 and 0x40 bits passed here mark
        // min_id and session_id as not read, and the final null fills the marker parameter.
        return localConstructor.newInstance(
            pageNumber ?: throw Util.missingProperty("pageNumber","page_number",reader),
            pageSize ?: throw Util.missingProperty("pageSize","page_size",reader),
            total ?: throw Util.missingProperty("total","total",reader),
            list ?: throw Util.missingProperty("list","list",reader),
            maxId,
            minId,
            sessionId,
            mask0,
            null
        )
    }

    /**
     * A null value throws instead of writing JSON null; otherwise each of the seven keys is
     * written in the order below, through the adapter that also reads it.
     */
    override fun toJson(writer: JsonWriter, value: GetFollowedUserResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page_number")  ; intAdapter.toJson(writer, value.pageNumber)
        writer.name("page_size")    ; intAdapter.toJson(writer, value.pageSize)
        writer.name("total")        ; intAdapter.toJson(writer, value.total)
        writer.name("list")         ; listOfFollowModelAdapter.toJson(writer, value.list)
        writer.name("max_id")       ; nullableLongAdapter.toJson(writer, value.maxId)
        writer.name("min_id")       ; nullableLongAdapter.toJson(writer, value.minId)
        writer.name("session_id")   ; nullableStringAdapter.toJson(writer, value.sessionId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GetFollowedUserResponse)"
}
