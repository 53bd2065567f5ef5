/*
 * Request body for account-and-password login; position type defaults to cleaning.
 */
package com.elvitra.executive.modules.login.model.protocol

class PwdLoginParam(val account: String, val password: String,var deviceId:String?, val android: Boolean = true,val positionType:String="cleaning")
