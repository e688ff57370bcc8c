/*
 * Reads and writes CommentListResponse, whose list field is required and whose remaining_number
 * has a Kotlin default. fromJson records in mask0 whether remaining_number was seen. If it was,
 * the normal constructor runs. If not, the class's default-argument constructor is found by
 * reflection, cached in constructorRef, and told which arguments to fill from their defaults.
 * toJson always writes both keys.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.CommentModel
import java.lang.reflect.Constructor

class CommentListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommentListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list", "remaining_number")

  private val listOfCommentModelAdapter: JsonAdapter<List<CommentModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CommentModel::class.java),
      emptySet(), "list")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "remainingNumber")

  // Cached synthetic constructor used when remaining_number is absent and its default applies
  @Volatile
  private var constructorRef: Constructor<CommentListResponse>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CommentListResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): CommentListResponse {
    var list: List<CommentModel>? = null
    // Starts at 0 rather than null, so when the key is absent the primitive int passed to the
    // reflective constructor is never null; that constructor then replaces it with the default.
    var remainingNumber: Int? = 0
    var `mask0`: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          list = listOfCommentModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
              "list", reader)
        }
        1 -> {
          remainingNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remainingNumber",
              "remaining_number", reader)
          // mask0 starts with all bits set, and clearing bit 1, which stands for the second
          // parameter, records that remaining_number was supplied; for example, -1 and ~2 gives
          // -3.
          `mask0` = `mask0` and 0x00000002.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (`mask0` == 0x00000002.inv()) {
      return CommentListResponse(
          list = list ?: throw Util.missingProperty("list", "list", reader),
          remainingNumber = remainingNumber!!
      )
    } else {
      // The field is read once into a local, so the null check and the later call see the same
      // reference.
      val localConstructor: Constructor<CommentListResponse>? = this.constructorRef
      val realConstructor: Constructor<CommentListResponse> = if (localConstructor == null) {
        val newConstructor =
            CommentListResponse::class.java.getDeclaredConstructor(List::class.java,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = newConstructor
        newConstructor
      } else {
        localConstructor
      }
      // For {"list":[]}, mask0 is still -1, so its bits ask for defaults and remainingNumber
      // becomes 0; the trailing null fills the marker parameter.
      return realConstructor.newInstance(list ?: throw Util.missingProperty("list", "list",
          reader),
          remainingNumber, `mask0`, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: CommentListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listOfCommentModelAdapter.toJson(writer, value_.list)
    writer.name("remaining_number")
    intAdapter.toJson(writer, value_.remainingNumber)
    writer.endObject()
  }
}
