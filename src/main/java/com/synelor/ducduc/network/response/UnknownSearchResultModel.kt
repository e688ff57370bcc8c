/*
 * Search result item with just kind and id, both defaulting to empty strings.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UnknownSearchResultModel(
    override val kind: String = "",
    override val id: String = "",
) : SearchResultItem()
