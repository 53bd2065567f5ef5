/*
 * Holds the fields of a registration request; the image keys and device id may be null, and
 * android and registerRole have defaults.
 */
package com.elvitra.executive.data.bean.login

class RegisterParam(val registerType:String,
                    val enterpriseKey:String,
                    val platformKey :String,
                    val positionTypes:String,
                    val nickname:String, var gender:Int, val phone:String, var code:String, var idCardFrontKey: String?, var idCardBackKey: String?,
                    var personPhotoKey: String?, val companyKey:String, val identityType:String, var deviceId: String?,val android:Boolean = true,val registerRole:String = "supervisor")
