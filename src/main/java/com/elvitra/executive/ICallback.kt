/*
 * One-method callback that receives a T; because T is declared in, a handler for a supertype can
 * be used as one for a subtype.
 */
package com.elvitra.executive

interface ICallback<in T> {
    fun callback(t: T)
}
