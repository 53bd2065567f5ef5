/*
 * Callback pair for an operation that yields an optional result or fails.
 */
package com.elvitra.executive.impl

interface IResponseCallback<T> {
    fun onSuccess(t: T?)

    fun onError()
}
