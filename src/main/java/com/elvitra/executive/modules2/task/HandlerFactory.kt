/*
 * Each call makes a new Handler bound to the calling thread's Looper.
 */
package com.elvitra.executive.modules2.task

import android.os.Handler

internal object HandlerFactory : () -> Handler {
    override fun invoke(): Handler = Handler()
}
