package com.elvitra.executive.data.bean

/**
 * Data holder for one work order report. Every property is a private var, so only code inside this
 * class can read or change it. Only orderType is a non-null Int without a default, so it must
 * always be passed in. startInspectionBtn, patrolBtn and submitBtn are the only properties with
 * defaults. Because this is a data class, equals, toString and copy are generated from the
 * constructor properties, while hashCode below is written by hand.
 */
data class WorkOrderReportDetails(
    private var address: Any?,
    private var appid: Any?,
    private var appointmentDate: Any?,
    private var appointmentDateString: Any?,
    private var areaKey: Any?,
    private var areaLineName: Any?,
    private var areaName: String?,
    private var areaType: String?,
    private var bjComplateBtn: Int?,
    private var buildingKey: Any?,
    private var buildingName: Any?,
    private var cannelBtn: Int?,
    private var cannelReason: Any?,
    private var check: Int?,
    private var checkKey: Any?,
    private var checkName: Any?,
    private var checkPhone: Any?,
    private var checkPostKey: Any?,
    private var checkPostName: Any?,
    private var checkString: String?,
    private var checkTime: Any?,
    private var checkTimeString: Any?,
    private var cleaning: Int?,
    private var complateKey: Any?,
    private var complateName: Any?,
    private var complatePhone: Any?,
    private var complatePostKey: Any?,
    private var complatePostName: Any?,
    private var complateTime: Any?,
    private var complateTimeString: Any?,
    private var completeBtn: Int?,
    private var completeInspectionBtn: Int?,
    private var confirmArrivalBtn: Int?,
    private var consulKey: Any?,
    private var consulName: String?,
    private var consulPhone: String?,
    private var createDate: Long?,
    private var createDateString: String?,
    private var createrKey: String?,
    private var createrName: String?,
    private var createrPhone: String?,
    private var createrPostKey: Any?,
    private var createrPostName: Any?,
    private var dispatchBtn: Int?,
    private var dispatchKeyList: List<String>?,
    private var dispatchNum: Int?,
    private var dispatchTime: Long?,
    private var dispatchTimeString: String?,
    private var doorTime: Any?,
    private var doorTimeString: Any?,
    private var effectEndDate: Long?,
    private var effectEndDateString: String?,
    private var effectStartDate: Long?,
    private var effectStartDateString: String?,
    private var startInspectionProcessBtn: Int?,
    private var endInspectionBtn: Int?,
    private var endThisCircle: Int?,
    private var enterpriseid: Any?,
    private var executeOneName: String?,
    private var executeOnePhone: String?,
    private var executerKey: List<String>?,
    private var executerName: List<String>?,
    private var executerPhone: List<String>?,
    private var executerPostKey: List<String>?,
    private var executerPostName: List<String>?,
    private var floorKey: Any?,
    private var floorName: Any?,
    private var handlerUser: Any?,
    private var handlerUser1: Any?,
    private var handlerUser2: Any?,
    private var handlerUser3: Any?,
    private var handlerUser4: Any?,
    private var handlerUserPrice: Any?,
    private var handlerUserPrice1: Any?,
    private var handlerUserPrice2: Any?,
    private var handlerUserPrice3: Any?,
    private var handlerUserPrice4: Any?,
    private var hosueName: Any?,
    private var houseKey: Any?,
    private var id: String?,
    private var imageList: Any?,
    private var inspectionList: Any?,
    private var isComplate: Int?,
    private var isComplateName: String?,
    private var isPay: Int?,
    private var isPayName: String?,
    private var laborCost: Any?,
    private var lastDispatchTime: Any?,
    private var lastDispatchTimeString: Any?,
    private var logBtn: Int?,
    private var materialCost: Any?,
    private var materialName1: Any?,
    private var materialName10: Any?,
    private var materialName2: Any?,
    private var materialName3: Any?,
    private var materialName4: Any?,
    private var materialName5: Any?,
    private var materialName6: Any?,
    private var materialName7: Any?,
    private var materialName8: Any?,
    private var materialName9: Any?,
    private var materialPrice1: Any?,
    private var materialPrice10: Any?,
    private var materialPrice2: Any?,
    private var materialPrice3: Any?,
    private var materialPrice4: Any?,
    private var materialPrice5: Any?,
    private var materialPrice6: Any?,
    private var materialPrice7: Any?,
    private var materialPrice8: Any?,
    private var materialPrice9: Any?,
    private var needCheck: Any?,
    private var oneTagKey: Any?,
    private var oneTagName: Any?,
    private var orderSubType: Int?,
    private var orderSubTypeName: String?,
    private var orderType: Int,
    private var orderTypeName: String?,
    private var parentKey: Any?,
    private var patroItemList: Any?,
    private var patrolling: Int?,
    private var pay: Any?,
    private var payTime: Any?,
    private var payTimeString: Any?,
    private var payType: Any?,
    private var payTypeName: Any?,
    private var persionList: Any?,
    private var postKey: String?,
    private var postName: Any?,
    private var primaryKey: String?,
    private var priority: Any?,
    private var priorityName: String?,
    private var processingBtn: Int?,
    private var projectAttrite: String?,
    private var projectAttriteKey: String?,
    private var projectKey: String?,
    private var projectName: String?,
    private var receiptContent: String?,
    private var receiptImageList: List<Any?>?,
    private var receiptReason: String?,
    private var receiptResult: Int?,
    private var receiptTime: Any?,
    private var receiptType: Any?,
    private var receiverKey: Any?,
    private var receiverName: Any?,
    private var receiverPhone: Any?,
    private var receiverPostKey: Any?,
    private var receiverPostName: Any?,
    private var receiverTime: Any?,
    private var receiverTimeString: Any?,
    private var receivingBtn: Int?,
    private var releaseStatus: Any?,
    private var remark: String?,
    private var reportBtn: Int?,
    private var reportEventName: Any?,
    private var reportEventPhone: Any?,
    private var reportOrderNum: Int?,
    private var reportPlace: Any?,
    private var reportPostKey: Any?,
    private var reportPostName: Any?,
    private var reportUserKey: Any?,
    private var reportUserName: Any?,
    private var reportUserPhone: Any?,
    private var residenceKey: Any?,
    private var residenceName: Any?,
    private var residentName: Any?,
    private var residentPhone: Any?,
    private var result: Any?,
    private var source: Int?,
    private var startCleaning: Int?,
    private var startInspectionBtn: Int = 0, //1-是  0-不是
    private var patrolBtn: Int = 0, //1-是  0-不是
    private var startPatrolling: Int?,
    private var status: Int?,
    private var statusName: String?,
    private var subSource: Int?,
    private var submitBtn: Int = 1, // 1-是  0-不是
    private var surplusDate: Int?,
    private var tagKey: Any?,

    private var title: String?,
) {
    // Hand-written hash that folds each property into a running value in a fixed order. Equal
    // instances must produce equal hashes, so it should only read values that the generated equals
    // also compares. The properties are vars, so changing one after the object is stored in a
    // HashSet or used as a HashMap key changes its hash and can make later lookups miss it.
    override fun hashCode(): Int {
        // The accumulator is named result1 because the class has a property called result, which
        // is hashed further down. A null property always adds 0. For example, with address = null
        // and appid hashing to 5, the value after the next line is 31 * 0 + 5 = 5.
        var result1 = address?.hashCode() ?: 0
        result1 = 31 * result1 + (appid?.hashCode() ?: 0)
        result1 = 31 * result1 + (appointmentDate?.hashCode() ?: 0)
        result1 = 31 * result1 + (appointmentDateString?.hashCode() ?: 0)
        result1 = 31 * result1 + (areaKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (areaLineName?.hashCode() ?: 0)
        result1 = 31 * result1 + (areaName?.hashCode() ?: 0)
        result1 = 31 * result1 + (areaType?.hashCode() ?: 0)
        result1 = 31 * result1 + (bjComplateBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (buildingKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (buildingName?.hashCode() ?: 0)
        result1 = 31 * result1 + (cannelBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (cannelReason?.hashCode() ?: 0)
        result1 = 31 * result1 + (check?.hashCode() ?: 0)
        result1 = 31 * result1 + (checkKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (checkName?.hashCode() ?: 0)
        result1 = 31 * result1 + (checkPhone?.hashCode() ?: 0)
        result1 = 31 * result1 + (checkPostKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (checkPostName?.hashCode() ?: 0)
        result1 = 31 * result1 + (checkString?.hashCode() ?: 0)
        result1 = 31 * result1 + (checkTime?.hashCode() ?: 0)
        result1 = 31 * result1 + (checkTimeString?.hashCode() ?: 0)
        result1 = 31 * result1 + (cleaning?.hashCode() ?: 0)
        result1 = 31 * result1 + (complateKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (complateName?.hashCode() ?: 0)
        result1 = 31 * result1 + (complatePhone?.hashCode() ?: 0)
        result1 = 31 * result1 + (complatePostKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (complatePostName?.hashCode() ?: 0)
        result1 = 31 * result1 + (complateTime?.hashCode() ?: 0)
        result1 = 31 * result1 + (complateTimeString?.hashCode() ?: 0)
        result1 = 31 * result1 + (completeBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (completeInspectionBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (confirmArrivalBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (consulKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (consulName?.hashCode() ?: 0)
        result1 = 31 * result1 + (consulPhone?.hashCode() ?: 0)
        // A Long hash folds the upper and lower 32 bits together with xor. Two timestamps can
        // therefore collide even though equals still tells them apart.
        result1 = 31 * result1 + (createDate?.hashCode() ?: 0)
        result1 = 31 * result1 + (createDateString?.hashCode() ?: 0)
        result1 = 31 * result1 + (createrKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (createrName?.hashCode() ?: 0)
        result1 = 31 * result1 + (createrPhone?.hashCode() ?: 0)
        result1 = 31 * result1 + (createrPostKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (createrPostName?.hashCode() ?: 0)
        result1 = 31 * result1 + (dispatchBtn?.hashCode() ?: 0)
        // A List hash depends on its elements and their order. ["a", "b"] and ["b", "a"] hash
        // differently, and a repeated key changes the result.
        result1 = 31 * result1 + (dispatchKeyList?.hashCode() ?: 0)
        result1 = 31 * result1 + (dispatchNum?.hashCode() ?: 0)
        result1 = 31 * result1 + (dispatchTime?.hashCode() ?: 0)
        result1 = 31 * result1 + (dispatchTimeString?.hashCode() ?: 0)
        result1 = 31 * result1 + (doorTime?.hashCode() ?: 0)
        result1 = 31 * result1 + (doorTimeString?.hashCode() ?: 0)
        result1 = 31 * result1 + (effectEndDate?.hashCode() ?: 0)
        result1 = 31 * result1 + (effectEndDateString?.hashCode() ?: 0)
        result1 = 31 * result1 + (effectStartDate?.hashCode() ?: 0)
        result1 = 31 * result1 + (effectStartDateString?.hashCode() ?: 0)
        result1 = 31 * result1 + (startInspectionProcessBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (endInspectionBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (endThisCircle?.hashCode() ?: 0)
        result1 = 31 * result1 + (enterpriseid?.hashCode() ?: 0)
        result1 = 31 * result1 + (executeOneName?.hashCode() ?: 0)
        result1 = 31 * result1 + (executeOnePhone?.hashCode() ?: 0)
        result1 = 31 * result1 + (executerKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (executerName?.hashCode() ?: 0)
        result1 = 31 * result1 + (executerPhone?.hashCode() ?: 0)
        result1 = 31 * result1 + (executerPostKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (executerPostName?.hashCode() ?: 0)
        result1 = 31 * result1 + (floorKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (floorName?.hashCode() ?: 0)
        result1 = 31 * result1 + (handlerUser?.hashCode() ?: 0)
        result1 = 31 * result1 + (handlerUser1?.hashCode() ?: 0)
        result1 = 31 * result1 + (handlerUser2?.hashCode() ?: 0)
        result1 = 31 * result1 + (handlerUser3?.hashCode() ?: 0)
        result1 = 31 * result1 + (handlerUser4?.hashCode() ?: 0)
        result1 = 31 * result1 + (handlerUserPrice?.hashCode() ?: 0)
        result1 = 31 * result1 + (handlerUserPrice1?.hashCode() ?: 0)
        result1 = 31 * result1 + (handlerUserPrice2?.hashCode() ?: 0)
        result1 = 31 * result1 + (handlerUserPrice3?.hashCode() ?: 0)
        result1 = 31 * result1 + (handlerUserPrice4?.hashCode() ?: 0)
        result1 = 31 * result1 + (hosueName?.hashCode() ?: 0)
        result1 = 31 * result1 + (houseKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (id?.hashCode() ?: 0)
        result1 = 31 * result1 + (imageList?.hashCode() ?: 0)
        result1 = 31 * result1 + (inspectionList?.hashCode() ?: 0)
        result1 = 31 * result1 + (isComplate?.hashCode() ?: 0)
        result1 = 31 * result1 + (isComplateName?.hashCode() ?: 0)
        result1 = 31 * result1 + (isPay?.hashCode() ?: 0)
        result1 = 31 * result1 + (isPayName?.hashCode() ?: 0)
        result1 = 31 * result1 + (laborCost?.hashCode() ?: 0)
        result1 = 31 * result1 + (lastDispatchTime?.hashCode() ?: 0)
        result1 = 31 * result1 + (lastDispatchTimeString?.hashCode() ?: 0)
        result1 = 31 * result1 + (logBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialCost?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialName1?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialName10?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialName2?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialName3?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialName4?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialName5?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialName6?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialName7?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialName8?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialName9?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialPrice1?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialPrice10?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialPrice2?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialPrice3?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialPrice4?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialPrice5?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialPrice6?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialPrice7?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialPrice8?.hashCode() ?: 0)
        result1 = 31 * result1 + (materialPrice9?.hashCode() ?: 0)
        result1 = 31 * result1 + (needCheck?.hashCode() ?: 0)
        result1 = 31 * result1 + (oneTagKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (oneTagName?.hashCode() ?: 0)
        result1 = 31 * result1 + (orderSubType?.hashCode() ?: 0)
        result1 = 31 * result1 + (orderSubTypeName?.hashCode() ?: 0)
        // orderType is a non-null Int, and an Int's hash is its own value, so it is added directly
        // with no null check. If orderType is 3 and result1 is 10 here, the new value is 31 * 10 +
        // 3 = 313.
        result1 = 31 * result1 + orderType
        result1 = 31 * result1 + (orderTypeName?.hashCode() ?: 0)
        result1 = 31 * result1 + (parentKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (patroItemList?.hashCode() ?: 0)
        result1 = 31 * result1 + (patrolling?.hashCode() ?: 0)
        result1 = 31 * result1 + (pay?.hashCode() ?: 0)
        result1 = 31 * result1 + (payTime?.hashCode() ?: 0)
        result1 = 31 * result1 + (payTimeString?.hashCode() ?: 0)
        result1 = 31 * result1 + (payType?.hashCode() ?: 0)
        result1 = 31 * result1 + (payTypeName?.hashCode() ?: 0)
        result1 = 31 * result1 + (persionList?.hashCode() ?: 0)
        result1 = 31 * result1 + (postKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (postName?.hashCode() ?: 0)
        result1 = 31 * result1 + (primaryKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (priority?.hashCode() ?: 0)
        result1 = 31 * result1 + (priorityName?.hashCode() ?: 0)
        result1 = 31 * result1 + (processingBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (projectAttrite?.hashCode() ?: 0)
        result1 = 31 * result1 + (projectAttriteKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (projectKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (projectName?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiptContent?.hashCode() ?: 0)
        // Null elements inside the list count as 0 under the List hash rules, so a list of nulls
        // still hashes without failing. An empty list and a null list are still distinct inputs.
        result1 = 31 * result1 + (receiptImageList?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiptReason?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiptResult?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiptTime?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiptType?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiverKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiverName?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiverPhone?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiverPostKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiverPostName?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiverTime?.hashCode() ?: 0)
        result1 = 31 * result1 + (receiverTimeString?.hashCode() ?: 0)
        result1 = 31 * result1 + (receivingBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (releaseStatus?.hashCode() ?: 0)
        result1 = 31 * result1 + (remark?.hashCode() ?: 0)
        result1 = 31 * result1 + (reportBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (reportEventName?.hashCode() ?: 0)
        result1 = 31 * result1 + (reportEventPhone?.hashCode() ?: 0)
        result1 = 31 * result1 + (reportOrderNum?.hashCode() ?: 0)
        result1 = 31 * result1 + (reportPlace?.hashCode() ?: 0)
        result1 = 31 * result1 + (reportPostKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (reportPostName?.hashCode() ?: 0)
        result1 = 31 * result1 + (reportUserKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (reportUserName?.hashCode() ?: 0)
        result1 = 31 * result1 + (reportUserPhone?.hashCode() ?: 0)
        result1 = 31 * result1 + (residenceKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (residenceName?.hashCode() ?: 0)
        result1 = 31 * result1 + (residentName?.hashCode() ?: 0)
        result1 = 31 * result1 + (residentPhone?.hashCode() ?: 0)
        // This result is the class property, not the local accumulator.
        result1 = 31 * result1 + (result?.hashCode() ?: 0)
        result1 = 31 * result1 + (source?.hashCode() ?: 0)
        result1 = 31 * result1 + (startCleaning?.hashCode() ?: 0)
        // startInspectionBtn is non-null with a default of 0, so it is added as is. Per its own
        // comment, 1 means yes and 0 means no, so flipping it shifts the hash at this step by
        // exactly 1.
        result1 = 31 * result1 + startInspectionBtn
        // patrolBtn is non-null with a default of 0 and is added directly, like
        // startInspectionBtn.
        result1 = 31 * result1 + patrolBtn
        result1 = 31 * result1 + (startPatrolling?.hashCode() ?: 0)
        result1 = 31 * result1 + (status?.hashCode() ?: 0)
        result1 = 31 * result1 + (statusName?.hashCode() ?: 0)
        result1 = 31 * result1 + (subSource?.hashCode() ?: 0)
        // submitBtn is non-null and defaults to 1, not 0. An instance built with the default
        // therefore hashes differently from one built with submitBtn = 0, even when every other
        // value matches.
        result1 = 31 * result1 + submitBtn
        result1 = 31 * result1 + (surplusDate?.hashCode() ?: 0)
        result1 = 31 * result1 + (tagKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (tagName?.hashCode() ?: 0)
        result1 = 31 * result1 + (taskType?.hashCode() ?: 0)
        result1 = 31 * result1 + (teamKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (teamName?.hashCode() ?: 0)
        result1 = 31 * result1 + (threeTagKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (threeTagName?.hashCode() ?: 0)
        result1 = 31 * result1 + (timeDesc?.hashCode() ?: 0)
        result1 = 31 * result1 + (title?.hashCode() ?: 0)
        result1 = 31 * result1 + (toAcceptedBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (toRevisitedBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (todoBtn?.hashCode() ?: 0)
        result1 = 31 * result1 + (twoTagKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (twoTagName?.hashCode() ?: 0)
        result1 = 31 * result1 + (unitKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (unitName?.hashCode() ?: 0)
        result1 = 31 * result1 + (workKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (timeRange?.hashCode() ?: 0)
        result1 = 31 * result1 + (frequency?.hashCode() ?: 0)
        result1 = 31 * result1 + (workName?.hashCode() ?: 0)
        result1 = 31 * result1 + (workOrderCode?.hashCode() ?: 0)
        result1 = 31 * result1 + (workOrderConfigKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (workOrderReceiptKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (patrolKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (zareaKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (zareaKeyName?.hashCode() ?: 0)
        result1 = 31 * result1 + (wogvList?.hashCode() ?: 0)
        result1 = 31 * result1 + (patrolNum?.hashCode() ?: 0)
        result1 = 31 * result1 + (patrolTime?.hashCode() ?: 0)
        result1 = 31 * result1 + (patrolTimeLong?.hashCode() ?: 0)
        // The multiplications by 31 overflow Int silently and wrap around, so a negative result is
        // normal. The order of the steps is part of the value: swapping any two lines changes the
        // hash of most instances, but it does not change equality.
        return result1
    }
}
