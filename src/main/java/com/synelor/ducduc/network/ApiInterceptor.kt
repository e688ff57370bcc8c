/*
 * An InvocationHandler for dynamic proxies: it prints each called method's name and forwards the
 * call to target by reflection. On failure it passes the exception to errorHandler and then
 * rethrows it.
 */
package com.synelor.ducduc.network

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ApiInterceptor(
    private val target: Any,
    private val errorHandler: (Throwable) -> Unit
) : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        return try {
            println("拦截请求: ${method.name}")
            // Methods with no arguments arrive with a null args array, which becomes an empty
            // array for the spread.
            method.invoke(target, *(args ?: emptyArray()))
        } catch (e: Exception) {
            errorHandler(e)
            // Unwraps InvocationTargetException so callers see the target's own exception instead
            // of the reflection wrapper; other exceptions are rethrown unchanged.
            throw (e as? InvocationTargetException)?.targetException ?: e
        }
    }
}
