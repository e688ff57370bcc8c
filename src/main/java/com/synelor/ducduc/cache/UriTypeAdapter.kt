/*
 * Gson adapter that writes a Uri as its string form and rebuilds it with Uri.parse when reading.
 */
package com.synelor.ducduc.cache

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UriTypeAdapter : JsonSerializer<Uri>, JsonDeserializer<Uri> {
    override fun serialize(
        src: Uri?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // 将 Uri 转换为字符串
        return JsonPrimitive(src?.toString())
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Uri {
        // 检查 JSON 是否为 JsonPrimitive
        if (json != null && json.isJsonPrimitive) {
            return Uri.parse(json.asString)!!
        }
        // A null element or anything other than a JSON primitive, such as an object or array,
        // throws here instead of producing a Uri.
        throw Exception("Expected a JsonPrimitive, but got $json")
    }
}
