/*
 * Converts ThemeConfig to and from JSON with snake_case keys. fromJson collects each field into a
 * local and tracks in a bit mask whether the defaulted tag_text_color key was seen. It then calls
 * the ThemeConfig constructor directly, or, when that key was absent, calls the Kotlin defaults
 * constructor through reflection so the declared default applies. That reflected constructor is
 * looked up on first need and cached in constructorRef, and toJson writes all four keys.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThemeConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ThemeConfig>() {
    /**
     * The position in this list is the value selectName returns, so the order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("theme",
        "fill_color", "stroke_color", "tag_text_color")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "theme")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "fillColor")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "strokeColor")

    /**
     * Volatile so a constructor cached by one thread is seen by others; until it is stored, a call
     * may look it up again.
     */
    @Volatile
    private var constructorRef: Constructor<ThemeConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${ThemeConfig::class.simpleName})"

    override fun fromJson(reader: JsonReader): ThemeConfig {
        var theme: String? = null
        var fillColor: List<String>? = null
        var strokeColor: String? = null
        var tagTextColor: String? = null
        // All bits set means every defaulted parameter is still unset; bit 3 stands for
        // tagTextColor, the fourth constructor parameter.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // theme has no default, so an absent key and a JSON null both leave it null.
                0 -> theme = nullableStringAdapter.fromJson(reader)
                1 -> fillColor = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fillColor", "fill_color", reader)
                2 -> strokeColor = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("strokeColor", "stroke_color", reader)
                // Clearing bit 3 gives -1 and 0xfffffff7 = -9, the value tested after the loop; an
                // explicit JSON null still clears the bit and yields null.
                3 -> { tagTextColor = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffff7.toInt() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // 所有带默认值的字段都已出现，直接调用主构造器
        if (mask == -9) {
            return ThemeConfig(
                theme = theme,
                fillColor = fillColor ?: throw Util.missingProperty("fillColor", "fill_color", reader),
                strokeColor = strokeColor ?: throw Util.missingProperty("strokeColor", "stroke_color", reader),
                tagTextColor = tagTextColor
            )
        }

        val localFillColor = fillColor ?: throw Util.missingProperty("fillColor",
            "fill_color", reader)
        val localStrokeColor = strokeColor ?: throw Util.missingProperty("strokeColor",
            "stroke_color", reader)

        // Matches the synthetic constructor: the four properties, then the Int default mask, then
        // the DefaultConstructorMarker.
        val localConstructor = constructorRef ?: ThemeConfig::class.java.getDeclaredConstructor(
            String::class.java,
            List::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Here mask is still -1, so bit 3 is set and the constructor ignores the passed null
        // tagTextColor in favor of its declared default.
        return localConstructor.newInstance(
            theme,
            localFillColor,
            localStrokeColor,
            tagTextColor,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ThemeConfig?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("theme"); nullableStringAdapter.toJson(writer, value.theme)
        writer.name("fill_color"); listOfStringAdapter.toJson(writer, value.fillColor)
        writer.name("stroke_color"); stringAdapter.toJson(writer, value.strokeColor)
        writer.name("tag_text_color"); nullableStringAdapter.toJson(writer, value.tagTextColor)
        writer.endObject()
    }
}
