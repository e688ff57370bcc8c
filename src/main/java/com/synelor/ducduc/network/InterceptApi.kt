/*
 * A marker annotation for classes that is kept at runtime; it has no members.
 */
package com.synelor.ducduc.network

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class InterceptApi
