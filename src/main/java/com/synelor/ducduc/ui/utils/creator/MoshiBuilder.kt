/*
 * Provides a Moshi builder with UriAdapter registered, so Uri values serialize as strings.
 */
package com.synelor.ducduc.ui.utils.creator

import com.squareup.moshi.Moshi

object MoshiBuilder {
    fun create(): Moshi.Builder {
        return Moshi.Builder().add(UriAdapter())
    }
}
