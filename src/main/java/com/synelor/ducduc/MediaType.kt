/*
 * Pairs media kinds with lowercase typeName strings, and includes an ALL value.
 */
package com.synelor.ducduc

// 媒体类型定义
enum class MediaType(val typeName: String) {
    VIDEO("video"),
    GIF("gif"),
    IMAGE("image"),
    ALL("all")
}
