// Stand-in for Anko's toast helper (org.jetbrains.anko:anko-commons, not served here): shows a short Toast.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence?): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
