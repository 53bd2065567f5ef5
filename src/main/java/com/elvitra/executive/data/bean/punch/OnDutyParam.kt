/*
 * Carries an on-duty punch request and, when built, adds the device ID read from the Alibaba Cloud
 * push service.
 */
package com.elvitra.executive.data.bean.punch

import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory

class OnDutyParam (
        var projectKey :String,
        val groupPosition : String
       ,val latitude : String
       ,val longitude:String
      ,val patrolShiftKey : String
      ,val punchRangeKey : String
      , val punchStatus : Int
      ,val shiftEndTime: String
      , val shiftStartTime :   String
      ,val applicablePersonnel : String
){
      /**
       * Nullable because it holds whatever the push service reports; it is set once in init.
       */
      val deviceId : String?
      init {
            val pushService: CloudPushService =  PushServiceFactory.getCloudPushService()
            deviceId  = pushService.deviceId
      }
      
}
