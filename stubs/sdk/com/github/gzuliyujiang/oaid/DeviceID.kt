// Stand-in for the OAID library (com.github.gzuliyujiang.oaid), which is not served on Maven and
// needs a phone maker's identifier service: there is none here, so OAID is not supported.
package com.github.gzuliyujiang.oaid

import android.content.Context

object DeviceID {
    @JvmStatic
    fun supportedOAID(context: Context): Boolean = false
}
