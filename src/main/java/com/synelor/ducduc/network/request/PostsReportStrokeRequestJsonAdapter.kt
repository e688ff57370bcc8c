/*
 * Converts PostsReportStrokeRequest to and from Moshi JSON with the keys kind, uid,
 * original_image_path, artwork_path, graffiti_path and parent_id. fromJson collects the values
 * into locals and tracks whether uid, the only defaulted property, was present. If uid was present
 * it uses the plain constructor; if not, it uses the cached reflective defaults constructor.
 * toJson writes every key through the same string adapters.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostsReportStrokeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostsReportStrokeRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "uid",
        "original_image_path", "artwork_path", "graffiti_path", "parent_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "kind")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "uid")

    @Volatile
    private var constructorRef: Constructor<PostsReportStrokeRequest>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PostsReportStrokeRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): PostsReportStrokeRequest {
        var kind: String? = null
        var uid: String? = null
        var originalImagePath: String? = null
        var artworkPath: String? = null
        var graffitiPath: String? = null
        var parentId: String? = null
        // Only bit 1 (uid) is ever cleared, so 0xfffffffd is the value that means uid was read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for kind throws here. A missing kind is caught later by
                // missingProperty.
                0 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind",
                    "kind", reader)
                1 -> {
                    uid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                // The path fields and parent_id have no defaults, so an absent key just leaves the
                // local null and passes null to the constructor without an error.
                2 -> originalImagePath = nullableStringAdapter.fromJson(reader)
                3 -> artworkPath = nullableStringAdapter.fromJson(reader)
                4 -> graffitiPath = nullableStringAdapter.fromJson(reader)
                5 -> parentId = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Taken whenever uid was read, even as an explicit null. Otherwise uid falls back to its
        // default.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are present.
            @Suppress("UNCHECKED_CAST")
            return PostsReportStrokeRequest(
                kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
                uid = uid,
                originalImagePath = originalImagePath,
                artworkPath = artworkPath,
                graffitiPath = graffitiPath,
                parentId = parentId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("DEPRECATION")
            val localConstructor = this.constructorRef ?:
                    PostsReportStrokeRequest::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // On this path mask0 is still -1, so the constructor fills uid from its default. The
            // trailing null fills the DefaultConstructorMarker parameter.
            return localConstructor.newInstance(
                kind ?: throw Util.missingProperty("kind", "kind", reader),
                uid,
                originalImagePath,
                artworkPath,
                graffitiPath,
                parentId,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes the six keys in declaration order. The writer's serializeNulls setting decides
     * whether null fields are written or dropped.
     */
    override fun toJson(writer: JsonWriter, value_: PostsReportStrokeRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        stringAdapter.toJson(writer, value_.kind)
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value_.uid)
        writer.name("original_image_path")
        nullableStringAdapter.toJson(writer, value_.originalImagePath)
        writer.name("artwork_path")
        nullableStringAdapter.toJson(writer, value_.artworkPath)
        writer.name("graffiti_path")
        nullableStringAdapter.toJson(writer, value_.graffitiPath)
        writer.name("parent_id")
        nullableStringAdapter.toJson(writer, value_.parentId)
        writer.endObject()
    }
}
