/*
 * Data class of nine boolean position flags, one per position, with equals and copy generated from
 * all of them.
 */
package com.elvitra.executive.data.bean.login

data class UserPositionVO(
    val it_principal:Boolean,
    val leader: Boolean,
    val teamLeader: Boolean,
    val cleaning_supervisor: Boolean,    //保洁主管
    val engineering_supervisor: Boolean, //工程主管
    val security_supervisor: Boolean,    //安防主管
    val manager: Boolean,                 //经理
    val reception: Boolean,                 //前台
    val consul: Boolean                    //客服
)
