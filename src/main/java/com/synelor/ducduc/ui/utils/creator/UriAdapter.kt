/*
 * Lets Moshi write a Uri as its string form and read it back through Uri.parse.
 */
package com.synelor.ducduc.ui.utils.creator

import android.net.Uri
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class UriAdapter {
    @ToJson
    fun toJson(uri: Uri): String = uri.toString()

    @FromJson
    fun fromJson(uriStr: String): Uri = Uri.parse(uriStr)
}
