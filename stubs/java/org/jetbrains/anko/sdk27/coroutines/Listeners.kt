// Stand-in for Anko's View.onClick (org.jetbrains.anko:anko-sdk27-coroutines, not served here). The project
// runs no coroutine in these handlers, so the handler is a plain function of the clicked view.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}
