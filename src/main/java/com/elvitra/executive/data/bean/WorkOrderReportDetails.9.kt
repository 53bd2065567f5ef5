package com.elvitra.executive.data.bean

/**
 * Plain class with a no-argument constructor and only private state. Every field starts at its
 * default, and the only member that reads them here is toString.
 */
class WorkOrderReportDetails
{


    // Fields typed Any? take a value of any type, or null. Their printed form in toString comes
    // from whatever runtime type was stored.
    private var address: Any? = null
    private var appid: Any? = null
    private var appointmentDate: Any? = null
    private var appointmentDateString: Any? = null
    private var areaKey: Any? = null
    private var areaLineName: Any? = null
    private var areaName: String? = null
    private var areaType: String? = null
    // The Btn flags are Int? rather than Boolean, so each has three states: null, 0 or another
    // number. Code reading them must handle null separately from 0.
    private var bjComplateBtn: Int? = null
    private var buildingKey: Any? = null
    private var buildingName: Any? = null
    private var cannelBtn: Int? = null
    private var cannelReason: Any? = null
    private var check: Int? = null
    private var checkKey: Any? = null
    private var checkName: Any? = null
    private var checkPhone: Any? = null
    private var checkPostKey: Any? = null
    private var checkPostName: Any? = null
    private var checkString: String? = null
    private var checkTime: Any? = null
    private var checkTimeString: Any? = null
    private var cleaning: Int? = null
    private var complateKey: Any? = null
    private var complateName: Any? = null
    private var complatePhone: Any? = null
    private var complatePostKey: Any? = null
    private var complatePostName: Any? = null
    private var complateTime: Any? = null
    private var complateTimeString: Any? = null
    private var completeBtn: Int? = null
    private var completeInspectionBtn: Int? = null
    private var confirmArrivalBtn: Int? = null
    private var consulKey: Any? = null
    private var consulName: String? = null
    private var consulPhone: String? = null
    // A numeric time and its String form are held as two separate fields. Nothing here derives one
    // from the other, so they can disagree if set separately.
    private var createDate: Long? = null
    private var createDateString: String? = null
    private var createrKey: String? = null
    private var createrName: String? = null
    private var createrPhone: String? = null
    private var createrPostKey: Any? = null
    private var createrPostName: Any? = null
    private var dispatchBtn: Int? = null
    // A null list and an empty list are different states. toString prints them as "null" and "[]".
    private var dispatchKeyList: List<String>? = null
    private var dispatchNum: Int? = null
    private var dispatchTime: Long? = null
    private var dispatchTimeString: String? = null
    private var doorTime: Any? = null
    private var doorTimeString: Any? = null
    private var effectEndDate: Long? = null
    private var effectEndDateString: String? = null
    private var effectStartDate: Long? = null
    private var effectStartDateString: String? = null
    private var startInspectionProcessBtn: Int? = null
    private var endInspectionBtn: Int? = null
    private var endThisCircle: Int? = null
    private var enterpriseid: Any? = null
    private var executeOneName: String? = null
    private var executeOnePhone: String? = null
    // These five executer lists are independent values. This class does not tie their sizes
    // together, so index i in one list has no guaranteed partner in another.
    private var executerKey: List<String>? = null
    private var executerName: List<String>? = null
    private var executerPhone: List<String>? = null
    private var executerPostKey: List<String>? = null
    private var executerPostName: List<String>? = null
    private var floorKey: Any? = null
    private var floorName: Any? = null
    private var handlerUser: Any? = null
    private var handlerUser1: Any? = null
    private var handlerUser2: Any? = null
    private var handlerUser3: Any? = null
    private var handlerUser4: Any? = null
    // Unsuffixed handlerUser and handlerUserPrice sit beside numbered slots 1 to 4. The name and
    // price fields with the same suffix form a pair.
    private var handlerUserPrice: Any? = null
    private var handlerUserPrice1: Any? = null
    private var handlerUserPrice2: Any? = null
    private var handlerUserPrice3: Any? = null
    private var handlerUserPrice4: Any? = null
    private var hosueName: Any? = null
    private var houseKey: Any? = null
    private var id: String? = null
    private var imageList: Any? = null
    private var inspectionList: Any? = null
    // Each numeric code and its Name text, here isComplate/isComplateName, are separate fields
    // that are never synced. The same applies to isPay, orderType, orderSubType and status.
    private var isComplate: Int? = null
    private var isComplateName: String? = null
    private var isPay: Int? = null
    private var isPayName: String? = null
    private var laborCost: Any? = null
    private var lastDispatchTime: Any? = null
    private var lastDispatchTimeString: Any? = null
    private var logBtn: Int? = null
    private var materialCost: Any? = null
    // Material slots run 1 to 10 but are declared in text-sort order (1, 10, 2, ... 9). toString
    // repeats that order, so the tenth slot prints right after the first.
    private var materialName1: Any? = null
    private var materialName10: Any? = null
    private var materialName2: Any? = null
    private var materialName3: Any? = null
    private var materialName4: Any? = null
    private var materialName5: Any? = null
    private var materialName6: Any? = null
    private var materialName7: Any? = null
    private var materialName8: Any? = null
    private var materialName9: Any? = null
    private var materialPrice1: Any? = null
    private var materialPrice10: Any? = null
    private var materialPrice2: Any? = null
    private var materialPrice3: Any? = null
    private var materialPrice4: Any? = null
    private var materialPrice5: Any? = null
    private var materialPrice6: Any? = null
    private var materialPrice7: Any? = null
    private var materialPrice8: Any? = null
    private var materialPrice9: Any? = null
    private var needCheck: Any? = null
    private var oneTagKey: Any? = null
    private var oneTagName: Any? = null
    private var orderSubType: Int? = null
    private var orderSubTypeName: String? = null
    // Unlike most fields this Int is non-null with default 0. It reads as 0, never null, when no
    // value was set.
    private var orderType: Int = 0
    private var orderTypeName: String? = null
    private var parentKey: Any? = null
    private var patroItemList: Any? = null
    private var patrolling: Int? = null
    private var pay: Any? = null
    private var payTime: Any? = null
    private var payTimeString: Any? = null
    private var payType: Any? = null
    private var payTypeName: Any? = null
    private var persionList: Any? = null
    private var postKey: String? = null
    private var postName: Any? = null
    private var primaryKey: String? = null
    private var priority: Any? = null
    private var priorityName: String? = null
    private var processingBtn: Int? = null
    private var projectAttrite: String? = null
    private var projectAttriteKey: String? = null
    private var projectKey: String? = null
    private var projectName: String? = null
    private var receiptContent: String? = null
    // The element type is unchecked (List<*>). Readers must cast each element and handle a
    // mismatch themselves.
    private var receiptImageList: List<*>? = null
    private var receiptReason: String? = null
    private var receiptResult: Int? = null
    private var receiptTime: Any? = null
    private var receiptType: Any? = null
    private var receiverKey: Any? = null
    private var receiverName: Any? = null
    private var receiverPhone: Any? = null
    private var receiverPostKey: Any? = null
    private var receiverPostName: Any? = null
    private var receiverTime: Any? = null
    private var receiverTimeString: Any? = null
    private var receivingBtn: Int? = null
    private var releaseStatus: Any? = null
    private var remark: String? = null
    private var reportBtn: Int? = null
    private var reportEventName: Any? = null
    private var reportEventPhone: Any? = null
    private var reportOrderNum: Int? = null
    private var reportPlace: Any? = null
    private var reportPostKey: Any? = null
    private var reportPostName: Any? = null
    private var reportUserKey: Any? = null
    private var reportUserName: Any? = null
    private var reportUserPhone: Any? = null
    private var residenceKey: Any? = null
    private var residenceName: Any? = null
    private var residentName: Any? = null
    private var residentPhone: Any? = null
    private var result: Any? = null
    private var source: Int? = null
    private var startCleaning: Int? = null
    // startInspectionBtn, patrolBtn and submitBtn are non-null Ints defaulting to 0, unlike the
    // other Btn fields. Absence and 0 cannot be told apart for these three.
    private var startInspectionBtn: Int = 0
    private var patrolBtn: Int = 0
    private var startPatrolling: Int? = null
    private var status: Int? = null
    private var statusName: String? = null
    private var subSource: Int? = null
    private var submitBtn: Int = 0
    // Nullable Int: a missing value stays null rather than becoming 0.
    private var surplusDate: Int? = null
    private var tagKey: Any? = null
    private var title: String? = null

    // String templates print each null as the text "null" and each list through its own toString.
    // The class overrides neither equals nor hashCode, so two instances with identical field
    // values still compare unequal.
    override fun toString(): String {
        return "WorkOrderReportDetails(address=$address, appid=$appid, appointmentDate=$appointmentDate, appointmentDateString=$appointmentDateString, areaKey=$areaKey, areaLineName=$areaLineName, areaName=$areaName, areaType=$areaType, bjComplateBtn=$bjComplateBtn, buildingKey=$buildingKey, buildingName=$buildingName, cannelBtn=$cannelBtn, cannelReason=$cannelReason, check=$check, checkKey=$checkKey, checkName=$checkName, checkPhone=$checkPhone, checkPostKey=$checkPostKey, checkPostName=$checkPostName, checkString=$checkString, checkTime=$checkTime, checkTimeString=$checkTimeString, cleaning=$cleaning, complateKey=$complateKey, complateName=$complateName, complatePhone=$complatePhone, complatePostKey=$complatePostKey, complatePostName=$complatePostName, complateTime=$complateTime, complateTimeString=$complateTimeString, completeBtn=$completeBtn, completeInspectionBtn=$completeInspectionBtn, confirmArrivalBtn=$confirmArrivalBtn, consulKey=$consulKey, consulName=$consulName, consulPhone=$consulPhone, createDate=$createDate, createDateString=$createDateString, createrKey=$createrKey, createrName=$createrName, createrPhone=$createrPhone, createrPostKey=$createrPostKey, createrPostName=$createrPostName, dispatchBtn=$dispatchBtn, dispatchKeyList=$dispatchKeyList, dispatchNum=$dispatchNum, dispatchTime=$dispatchTime, dispatchTimeString=$dispatchTimeString, doorTime=$doorTime, doorTimeString=$doorTimeString, effectEndDate=$effectEndDate, effectEndDateString=$effectEndDateString, effectStartDate=$effectStartDate, effectStartDateString=$effectStartDateString, startInspectionProcessBtn=$startInspectionProcessBtn, endInspectionBtn=$endInspectionBtn, endThisCircle=$endThisCircle, enterpriseid=$enterpriseid, executeOneName=$executeOneName, executeOnePhone=$executeOnePhone, executerKey=$executerKey, executerName=$executerName, executerPhone=$executerPhone, executerPostKey=$executerPostKey, executerPostName=$executerPostName, floorKey=$floorKey, floorName=$floorName, handlerUser=$handlerUser, handlerUser1=$handlerUser1, handlerUser2=$handlerUser2, handlerUser3=$handlerUser3, handlerUser4=$handlerUser4, handlerUserPrice=$handlerUserPrice, handlerUserPrice1=$handlerUserPrice1, handlerUserPrice2=$handlerUserPrice2, handlerUserPrice3=$handlerUserPrice3, handlerUserPrice4=$handlerUserPrice4, hosueName=$hosueName, houseKey=$houseKey, id=$id, imageList=$imageList, inspectionList=$inspectionList, isComplate=$isComplate, isComplateName=$isComplateName, isPay=$isPay, isPayName=$isPayName, laborCost=$laborCost, lastDispatchTime=$lastDispatchTime, lastDispatchTimeString=$lastDispatchTimeString, logBtn=$logBtn, materialCost=$materialCost, materialName1=$materialName1, materialName10=$materialName10, materialName2=$materialName2, materialName3=$materialName3, materialName4=$materialName4, materialName5=$materialName5, materialName6=$materialName6, materialName7=$materialName7, materialName8=$materialName8, materialName9=$materialName9, materialPrice1=$materialPrice1, materialPrice10=$materialPrice10, materialPrice2=$materialPrice2, materialPrice3=$materialPrice3, materialPrice4=$materialPrice4, materialPrice5=$materialPrice5, materialPrice6=$materialPrice6, materialPrice7=$materialPrice7, materialPrice8=$materialPrice8, materialPrice9=$materialPrice9, needCheck=$needCheck, oneTagKey=$oneTagKey, oneTagName=$oneTagName, orderSubType=$orderSubType, orderSubTypeName=$orderSubTypeName, orderType=$orderType, orderTypeName=$orderTypeName, parentKey=$parentKey, patroItemList=$patroItemList, patrolling=$patrolling, pay=$pay, payTime=$payTime, payTimeString=$payTimeString, payType=$payType, payTypeName=$payTypeName, persionList=$persionList, postKey=$postKey, postName=$postName, primaryKey=$primaryKey, priority=$priority, priorityName=$priorityName, processingBtn=$processingBtn, projectAttrite=$projectAttrite, projectAttriteKey=$projectAttriteKey, projectKey=$projectKey, projectName=$projectName, receiptContent=$receiptContent, receiptImageList=$receiptImageList, receiptReason=$receiptReason, receiptResult=$receiptResult, receiptTime=$receiptTime, receiptType=$receiptType, receiverKey=$receiverKey, receiverName=$receiverName, receiverPhone=$receiverPhone, receiverPostKey=$receiverPostKey, receiverPostName=$receiverPostName, receiverTime=$receiverTime, receiverTimeString=$receiverTimeString, receivingBtn=$receivingBtn, releaseStatus=$releaseStatus, remark=$remark, reportBtn=$reportBtn, reportEventName=$reportEventName, reportEventPhone=$reportEventPhone, reportOrderNum=$reportOrderNum, reportPlace=$reportPlace, reportPostKey=$reportPostKey, reportPostName=$reportPostName, reportUserKey=$reportUserKey, reportUserName=$reportUserName, reportUserPhone=$reportUserPhone, residenceKey=$residenceKey, residenceName=$residenceName, residentName=$residentName, residentPhone=$residentPhone, result=$result, source=$source, startCleaning=$startCleaning, startInspectionBtn=$startInspectionBtn, patrolBtn=$patrolBtn, startPatrolling=$startPatrolling, status=$status, statusName=$statusName, subSource=$subSource, submitBtn=$submitBtn, surplusDate=$surplusDate, tagKey=$tagKey, tagName=$tagName, taskType=$taskType, teamKey=$teamKey, teamName=$teamName, threeTagKey=$threeTagKey, threeTagName=$threeTagName, timeDesc=$timeDesc, title=$title, toAcceptedBtn=$toAcceptedBtn, toRevisitedBtn=$toRevisitedBtn, todoBtn=$todoBtn, twoTagKey=$twoTagKey, twoTagName=$twoTagName, unitKey=$unitKey, unitName=$unitName, workKey=$workKey, timeRange=$timeRange, frequency=$frequency, workName=$workName, workOrderCode=$workOrderCode, workOrderConfigKey=$workOrderConfigKey, workOrderReceiptKey=$workOrderReceiptKey, patrolKey=$patrolKey, zareaKey=$zareaKey, zareaKeyName=$zareaKeyName, wogvList=$wogvList, patrolNum=$patrolNum, patrolTime=$patrolTime, patrolTimeLong=$patrolTimeLong)"
    }
}
