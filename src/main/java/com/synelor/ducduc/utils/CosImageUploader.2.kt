package com.synelor.ducduc.utils

import android.util.Base64

fun isBase64(input: String): Boolean {
    if (input.isEmpty()) return false

    // For data-URI style input, only the text after the first comma is decoded.
    val base64val = if (input.contains(",")) {
        input.split(",")[1]
    } else {
        input
    }

    // Text that fails to decode returns false, and so does text with a URL or ducduc prefix.
    return try {
        Base64.decode(base64val, Base64.DEFAULT)
        !(input.startsWith("http://") ||
                input.startsWith("https://") ||
                input.startsWith("ftp://") ||
                input.startsWith("file://") ||
                input.startsWith("ducduc") ||
                input.startsWith("/ducduc"))
    } catch (e: Exception) {
        false
    }
}
