/*
 * Maps Style to and from a six-key JSON object, handing nested values to adapters for CardCover,
 * the DemoPlayer list and V2Style. fromJson collects the fields into locals and requires title_tag
 * and card_cover. It calls the plain constructor only when all four optional keys arrived, and
 * otherwise uses the cached default-argument constructor driven by a bit mask. toJson writes every
 * key in declaration order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Style>() {
  /**
   * selectName returns positions 0 to 5, which must stay in step with the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title_tag", "card_cover",
      "share_text", "demo_players", "ratio", "v2")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "titleTag")

  private val cardCoverAdapter: JsonAdapter<CardCover> =
      moshi.adapter(CardCover::class.java, emptySet(), "cardCover")

  /**
   * share_text and ratio share this adapter because both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "shareText")

  private val nullableListOfDemoPlayerAdapter: JsonAdapter<List<DemoPlayer>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DemoPlayer::class.java), emptySet(),
      "demoPlayers")

  private val nullableV2StyleAdapter: JsonAdapter<V2Style?> = moshi.adapter(V2Style::class.java,
      emptySet(), "v2")

  @Volatile
  private var constructorRef: Constructor<Style>? = null

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Style").append(')') }

  override fun fromJson(reader: JsonReader): Style {
    var titleTag: String? = null
    var cardCover: CardCover? = null
    var shareText: String? = null
    var demoPlayers: List<DemoPlayer>? = null
    var ratio: String? = null
    var v2: V2Style? = null
    // Reading an optional key clears the bit at its constructor position: share_text 2,
    // demo_players 3, ratio 4, v2 5.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for title_tag or card_cover throws at once, before the check for missing
        // properties.
        0 -> titleTag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleTag",
            "title_tag", reader)
        1 -> cardCover = cardCoverAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardCover",
            "card_cover", reader)
        2 -> {
          shareText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          demoPlayers = nullableListOfDemoPlayerAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          ratio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          v2 = nullableV2StyleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc3 has every bit set except bits 2 to 5. It matches only when all four optional keys
    // appeared, in any order.
    if (mask0 == 0xffffffc3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Style(
          titleTag = titleTag ?: throw Util.missingProperty("titleTag", "title_tag", reader),
          cardCover = cardCover ?: throw Util.missingProperty("cardCover", "card_cover", reader),
          shareText = shareText,
          demoPlayers = demoPlayers,
          ratio = ratio,
          v2 = v2
      )
    }
    // Example: if only share_text and ratio arrived, mask0 is 0xffffffeb. Bits 3 and 5 stay set,
    // so demoPlayers and v2 take their null defaults while the other two keep the values read.
    val localConstructor: Constructor<Style> =
        this.constructorRef ?: Style::class.java.getDeclaredConstructor(String::class.java,
        CardCover::class.java, String::class.java, List::class.java, String::class.java,
        V2Style::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that sets this synthetic constructor apart from
    // the declared one.
    return localConstructor.newInstance(
        titleTag ?: throw Util.missingProperty("titleTag", "title_tag", reader),
        cardCover ?: throw Util.missingProperty("cardCover", "card_cover", reader),
        shareText,
        demoPlayers,
        ratio,
        v2,
        mask0,
        null
    )
  }

  /**
   * Nullable values go to their adapters as they are. Whether they appear as JSON null depends on
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Style?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title_tag")
    stringAdapter.toJson(writer, value_.titleTag)
    writer.name("card_cover")
    cardCoverAdapter.toJson(writer, value_.cardCover)
    writer.name("share_text")
    nullableStringAdapter.toJson(writer, value_.shareText)
    writer.name("demo_players")
    nullableListOfDemoPlayerAdapter.toJson(writer, value_.demoPlayers)
    writer.name("ratio")
    nullableStringAdapter.toJson(writer, value_.ratio)
    writer.name("v2")
    nullableV2StyleAdapter.toJson(writer, value_.v2)
    writer.endObject()
  }
}
