/*
 * Converts CoinTotalDetail to and from a JSON object with total, detail and share_benefit.
 * fromJson loops over the names and routes each known one, by its index in options, to a child
 * adapter: longAdapter serves both total and share_benefit, and the nested detail object goes to
 * the CoinDetailInfo adapter from the same Moshi. Unknown fields are skipped. All three fields are
 * required and non-null, so the object is built only after endObject, once every value has been
 * read.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CoinTotalDetailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CoinTotalDetail>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total", "detail", "share_benefit")

  /**
   * The third argument is a field name given to Moshi, not a JSON key, and this one adapter serves
   * both Long fields.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "total")

  private val coinDetailInfoAdapter: JsonAdapter<CoinDetailInfo> =
      moshi.adapter(CoinDetailInfo::class.java, emptySet(), "detail")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CoinTotalDetail").append(')')
  }

  override fun fromJson(reader: JsonReader): CoinTotalDetail {
    var total: Long? = null
    var detail: CoinDetailInfo? = null
    var shareBenefit: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          total = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
        }
        1 -> {
          detail = coinDetailInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail",
              "detail", reader)
        }
        2 -> {
          shareBenefit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shareBenefit",
              "share_benefit", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"total":400,"detail":{"present":300}}, share_benefit is missing, so missingProperty
    // throws here even though the other two values were read.
    return CoinTotalDetail(
        total = total ?: throw Util.missingProperty("total", "total", reader),
        detail = detail ?: throw Util.missingProperty("detail", "detail", reader),
        shareBenefit = shareBenefit ?: throw Util.missingProperty("shareBenefit", "share_benefit",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CoinTotalDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    longAdapter.toJson(writer, value_.total)
    writer.name("detail")
    coinDetailInfoAdapter.toJson(writer, value_.detail)
    writer.name("share_benefit")
    longAdapter.toJson(writer, value_.shareBenefit)
    writer.endObject()
  }
}
