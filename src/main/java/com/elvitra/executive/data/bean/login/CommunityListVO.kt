package com.elvitra.executive.data.bean.login

/**
 * 注册时加入
 * 列表中的选择的小区  可多选
 */
class CommunityListVO(val key:String,val name:String,var letters:String,var isChecked:Boolean = false)
