/*
 * Holds the account name, password, IP, id, port and useType that EquipmentDetailVO nests as
 * configInfo; every field may be null.
 */
package com.elvitra.executive.data.bean.map

data class EquipmentCondigInfoVO(
      val accountName:String?,
      val accountPassword:String?,
      val accountIp:String?,
      val accountId:String?,

      val useType:String?,
      val accountPort:Int?)
