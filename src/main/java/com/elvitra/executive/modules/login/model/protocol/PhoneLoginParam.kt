/*
 * Request body for logging in with a phone number and code.
 */
package com.elvitra.executive.modules.login.model.protocol

class PhoneLoginParam(val phone: String, val code: String,var deviceId:String?, val android: Boolean = true,val identityType: String?)
