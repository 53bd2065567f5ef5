/*
 * Groups constant configuration values by service, here Bugly's application ID.
 */
package com.elvitra.executive.util

object Config {

    object BUGLY_CONFIG {
        /**
         *appId
         */
        const val APP_ID = "YOUR_BUGLY_APP_ID"
    }
}
