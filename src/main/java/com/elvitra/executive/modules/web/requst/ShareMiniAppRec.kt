/*
 * Holds mini program share options. Every property starts null and has a private setter, so only
 * this class or reflection can assign values.
 */
package com.elvitra.executive.modules.web.requst

class ShareMiniAppRec {
    /**
     * Menu key strings that outside code can read but not reassign.
     */
    companion object {
        var MENU_WECHAT = "Wechat"
            private set
        var MENU_WECHAT_WORK = "WechatWork"
            private set
    }

    var agentId: String? = null
        private set
    var userNameOfWechat: String? = null
        private set
    var userNameOfWechatWork: String? = null
        private set
    var miniProgramType: Int? = null
        private set
    var path: String? = null
        private set
    var title: String? = null
        private set
    var description: String? = null
        private set
    var picturePath: String? = null//分享图片
        private set
    var webpageUrl: String? = null//网页链接
        private set
    var showMenu: List<String>? = null
        private set
}
