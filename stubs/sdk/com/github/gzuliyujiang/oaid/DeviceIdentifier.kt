// Stand-in for the OAID library (com.github.gzuliyujiang.oaid), which is not served on Maven and
// needs a phone maker's identifier service: with none, the OAID is "" as in the library.
package com.github.gzuliyujiang.oaid

import android.content.Context

object DeviceIdentifier {
    @JvmStatic
    fun getOAID(context: Context): String = ""
}
