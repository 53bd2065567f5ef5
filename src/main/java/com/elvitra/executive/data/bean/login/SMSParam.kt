/*
 * Wraps a single phone number as a request parameter.
 */
package com.elvitra.executive.data.bean.login

class SMSParam(val phone:String)
