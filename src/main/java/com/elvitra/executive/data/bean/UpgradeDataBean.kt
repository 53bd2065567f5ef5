/*
 * Carries upgrade details such as version, update time, download links, notes and a local path.
 */
package com.elvitra.executive.data.bean

import java.io.Serializable

/**
 * Implements Serializable, so every field type must stay serializable; only isOpenUrl has a
 * default value.
 */
class UpgradeDataBean(
    val version: String,
    val updateTime: Long,
    val downloadUrl:String?,
    val remark:String?,
    var content:String?,
    val isForceUpgrade: Boolean?,
    var code:Int,
    // APK下载地址
    var apkUrl:String?,
    // apk名称
    var apkName:String?,
    // 本地存放路径
    var pathstr:String?,
    var isOpenUrl:Boolean=false,

    ): Serializable
