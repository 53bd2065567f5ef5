/*
 * Activity that only runs the base onCreate and adds nothing of its own.
 */
package com.elvitra.executive

import android.app.Activity
import android.os.Bundle

class MKotlinTest : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
