/*
 * Reads and writes AlbumListRequest as JSON using the keys tag, channel and language. Every
 * property has a default, so fromJson tracks in mask0 which keys appeared. If all three appeared,
 * it calls the normal constructor; otherwise it calls the reflected default-arguments constructor,
 * which fills in the absent ones. toJson always writes all three keys.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AlbumListRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlbumListRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "channel", "language")

    /**
     * The nullable adapter is used only for tag, so a JSON null there is accepted rather than
     * rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "tag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "channel")

    @Volatile
    private var constructorRef: Constructor<AlbumListRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AlbumListRequest)"

    override fun fromJson(reader: JsonReader): AlbumListRequest {
        var tag: String? = null
        var channel: String? = null
        var language: String? = null
        // Bits 0, 1 and 2 are cleared as tag, channel and language are read; any bit still set
        // tells the default constructor to use that property's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when tag is null, so an explicit null counts as
                    // present rather than falling back to the default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    channel = stringAdapter.fromJson(reader) ?: throw
                            // Unlike tag, channel and language reject JSON null even though they
                            // have defaults; only omitting the key gives the default.
                            Util.unexpectedNull("channel", "channel", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    language = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("language", "language", reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with the low three bits cleared is 0xfffffff8, meaning every key was seen. Example:
        // with only "channel" sent the mask is 0xfffffffd, so tag and language take their
        // defaults.
        return if (mask0 == 0xfffffff8.toInt()) {
            AlbumListRequest(
                tag = tag,
                channel = channel!!,
                language = language!!
            )
        } else {
            val localConstructor = constructorRef ?: AlbumListRequest::class.java
                .getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // The null channel or language locals are safe to pass here, because their set mask
            // bits make the constructor ignore them.
            localConstructor.newInstance(
                tag,
                channel,
                language,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AlbumListRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value.tag)
        writer.name("channel")
        stringAdapter.toJson(writer, value.channel)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.endObject()
    }
}
