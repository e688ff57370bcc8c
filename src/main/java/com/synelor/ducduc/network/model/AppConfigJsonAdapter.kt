/*
 * Converts AppConfig to and from JSON with Moshi, handing each of the four sections to an adapter
 * taken from the Moshi instance at construction. Reading goes through the object once, matching
 * keys by their index in options and filling nullable local slots that are checked at the end.
 * Writing puts out the keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AppConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppConfig>() {
  /**
   * The indexes here are what selectName returns, so this order must match the when branches in
   * fromJson; desc_page is the JSON key for descPage.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cover", "button", "desc_page",
      "tab")

  private val coverConfigAdapter: JsonAdapter<CoverConfig> = moshi.adapter(CoverConfig::class.java,
      emptySet(), "cover")

  private val buttonConfigAdapter: JsonAdapter<ButtonConfig> =
      moshi.adapter(ButtonConfig::class.java, emptySet(), "button")

  private val descPageConfigAdapter: JsonAdapter<DescPageConfig> =
      moshi.adapter(DescPageConfig::class.java, emptySet(), "descPage")

  private val tabConfigAdapter: JsonAdapter<TabConfig> = moshi.adapter(TabConfig::class.java,
      emptySet(), "tab")

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AppConfig").append(')')
      }

  public override fun fromJson(reader: JsonReader): AppConfig {
    var cover: CoverConfig? = null
    var button: ButtonConfig? = null
    var descPage: DescPageConfig? = null
    var tab: TabConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key not in options gives -1. A repeated key overwrites the earlier value, so the last
      // occurrence wins.
      when (reader.selectName(options)) {
        // An explicit JSON null for a section fails here, before the rest of the object is read.
        0 -> cover = coverConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover",
            "cover", reader)
        1 -> button = buttonConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("button",
            "button", reader)
        2 -> descPage = descPageConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("descPage",
            "desc_page", reader)
        3 -> tab = tabConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tab", "tab",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A section missing from the JSON is still null at this point. It raises a missing-property
    // error that names both the Kotlin name and the JSON name.
    return AppConfig(
      cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
      button = button ?: throw Util.missingProperty("button", "button", reader),
      descPage = descPage ?: throw Util.missingProperty("descPage", "desc_page", reader),
      tab = tab ?: throw Util.missingProperty("tab", "tab", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AppConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cover")
    coverConfigAdapter.toJson(writer, value_.cover)
    writer.name("button")
    buttonConfigAdapter.toJson(writer, value_.button)
    // The JSON name is written here instead of the property name descPage, so the output can be
    // read back through options.
    writer.name("desc_page")
    descPageConfigAdapter.toJson(writer, value_.descPage)
    writer.name("tab")
    tabConfigAdapter.toJson(writer, value_.tab)
    writer.endObject()
  }
}
