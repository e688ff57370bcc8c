/*
 * Defines three plain lock kinds with no attached data or behavior.
 */
package com.synelor.ducduc.ui.components.common

enum class LockType {
    Input, Template, Unlock
}
