/*
 * Holds constant identifiers and page paths; both WeChat entry activities pass APP_ID to
 * WXAPIFactory.createWXAPI when they are created.
 */
package com.elvitra.executive.wxapi

object Keys {

    /**
     * 微信AppId
     */
    const val APP_ID = "YOUR_WX_APP_ID"

    /**
     * 微信商户Id
     */
    const val PARTNER_ID = "YOUR_WX_PARTNER_ID"

    /**
     * 小程序原始Id
     */
    const val MINI_NAME = "YOUR_MINI_PROGRAM_ID"

    /**
     * 小程序首页路径
     */
    const val HOGO_HOME_PAGE = "/pages/myHome/myHome"

    /**
     * 小程序预定页路径
     */
    const val HOGO_BOOK_PAGE = "/bookbarPackage/pages/index/index"
}
