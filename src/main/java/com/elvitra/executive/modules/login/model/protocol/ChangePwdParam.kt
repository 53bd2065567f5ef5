package com.elvitra.executive.modules.login.model.protocol

//忘记密码
class ChangePwdParam(val password: String, val code: String, val phone: String)
