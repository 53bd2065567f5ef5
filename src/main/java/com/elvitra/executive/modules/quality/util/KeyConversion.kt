/*
 * Maps role keys between WorkClassesEnum types and WorkerEnum values in both directions. For the
 * two mapped pairs, the two methods undo each other.
 */
package com.elvitra.executive.modules.quality.util

import com.elvitra.executive.data.WorkClassesEnum
import com.elvitra.executive.data.WorkerEnum

class KeyConversion {
    companion object {
        /**
         * 获取类型转为已有角色
         */
        fun workerClassesToPersonnel(type: String): String {
            // A string matching neither mapped type is returned unchanged, so unknown keys pass
            // through.
            var object_return = type


            if (type == WorkClassesEnum.JL.type) { // 经理
                object_return = WorkerEnum.MANAGER.typeValue
            } else if (type == WorkClassesEnum.LS.type) { // 律师
                object_return = WorkerEnum.CONSUL.typeValue
            }
            return object_return
        }

        /**
         * 已有角色转为所招类型
         */
        fun personnelToWorkerClasses(type: String): String {
            // Values with no mapping, including any other WorkerEnum value, come back as given.
            var object_return = type
            if (type == WorkerEnum.MANAGER.typeValue) { // 经理
                object_return = WorkClassesEnum.JL.type
            } else if (type == WorkerEnum.CONSUL.typeValue) { // 律师
                object_return = WorkClassesEnum.LS.type
            }
            return object_return
        }
    }
}
