/*
 * Reports whether tid equals this template's uid or appears in its alternatives list; a null tid
 * gives false.
 */
package com.synelor.ducduc.network.response

fun TemplateInfo.isSameTemplate(tid: String?): Boolean {
    if (tid == null) {
        return false
    }
    if (tid == uid) {
        return true
    }
    if (alternatives?.contains(tid) == true) {
        return true
    }
    return false
}
