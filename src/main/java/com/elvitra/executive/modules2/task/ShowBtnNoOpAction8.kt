/*
 * An empty () -> Unit action; invoking it has no effect.
 */
package com.elvitra.executive.modules2.task

internal object ShowBtnNoOpAction8 : () -> Unit {
    override fun invoke() {
    }
}
