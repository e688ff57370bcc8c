// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served on Maven: the answer to a
// push command.
package com.igexin.sdk.message

class GTCmdMessage(val action: Int) {
    override fun toString(): String = "GTCmdMessage(action=$action)"
}
