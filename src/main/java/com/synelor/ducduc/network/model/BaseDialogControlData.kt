package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass

/**
 * Base of the server dialogs that DialogControlFactory selects by "code". The four fields are
 * assigned after construction, so the subtypes' generated adapters can fill them.
 */
@JsonClass(generateAdapter = true)
open class BaseDialogControlData {
    var code: String? = null
    var uid: String? = null
    var priority: Int? = null
    var period: String? = null
}
