package com.elvitra.executive.data.bean.quality

/**
 * 在线计费授权
 */
class OnlineChargingAuthorizationVO {
}
