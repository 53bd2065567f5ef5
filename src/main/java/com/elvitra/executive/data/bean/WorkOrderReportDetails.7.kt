package com.elvitra.executive.data.bean

/**
 * Response model for one work order's details. Every property is a private constructor var, so
 * outside code cannot read or change it. The generated toString, hashCode and copy still cover all
 * of them. Fields typed Any? keep whatever runtime type the value arrived with, so their equality
 * depends on that type.
 */
data class WorkOrderReportDetails(
    private var address: Any?,
    private var primaryKey: String?,
    private var appid: Any?,
    private var areaKey: Any?,
    private var areaName: String?,
    private var areaLineName: Any?,
    private var areaType: String?,
    private var buildingKey: Any?,
    private var buildingName: Any?,
    private var createDate: Long?,
    private var createDateString: String?,
    private var createrKey: String?,
    private var createrName: String?,
    private var createrPhone: String?,
    private var createrPostKey: Any?,
    private var createrPostName: Any?,
    private var effectEndDate: Long?,
    private var effectEndDateString: String?,
    private var effectStartDate: Long?,
    private var effectStartDateString: String?,
    private var enterpriseid: Any?,
    private var floorKey: Any?,
    private var floorName: Any?,
    private var id: String?,
    private var imageList: Any?,
    private var isComplate: Int?,
    private var isComplateName: String?,
    private var isPay: Int?,
    private var isPayName: String?,
    private var laborCost: Any?,
    private var materialCost: Any?,
    private var parentKey: Any?,
    private var persionList: Any?,
    private var postKey: String?,
    private var postName: Any?,
    private var priorityName: String?,
    private var remark: String?,
    private var residenceKey: Any?,
    private var residenceName: Any?,
    private var result: Any?,
    private var source: Int?,
    private var subSource: Int?,
    private var tagKey: Any?,
    private var tagName: Any?,
    private var taskType: Any?,
    private var threeTagKey: Any?,
    private var threeTagName: Any?,
    private var timeDesc: String?,
    private var title: String?,
    private var twoTagKey: Any?,
    private var twoTagName: Any?,
    private var unitKey: Any?,
    private var unitName: Any?,
    private var workKey: Any?,
    private var timeRange: String?,
    private var frequency: String?,
    private var workOrderCode: String?,
    private var workOrderConfigKey: String?,
    private var workOrderReceiptKey: Any?,
    private var orderType: Int,
    private var orderTypeName: String?,
    private var status: Int?,
    private var statusName: String?,
    private var orderSubType: Int?,
    private var orderSubTypeName: String?,
    private var priority: Any?,
    private var hosueName: Any?,
    private var houseKey: Any?,
    private var oneTagKey: Any?,
    private var oneTagName: Any?,
    private var residentPhone: Any?,
    private var residentName: Any?,
    private var appointmentDate: Any?,
    private var appointmentDateString: Any?,
    private var doorTime: Any?,
    private var doorTimeString: Any?,
    private var complatePostName: Any?,
    private var complateName: Any?,
    private var complatePhone: Any?,
    private var complateKey: Any?,
    private var complatePostKey: Any?,
    private var complateTime: Any?,
    private var complateTimeString: Any?,
    private var surplusDate: Int?,
    private var consulKey: Any?,
    private var consulName: String?,
    private var consulPhone: String?,
    private var submitBtn: Int,
    private var todoBtn: Int?,
    private var toAcceptedBtn: Int?,
    private var toRevisitedBtn: Int?,
    private var receivingBtn: Int?,
    private var needCheck: Any?,
    private var startInspectionBtn: Int,
    private var cleaning: Int?,
    private var patrolling: Int?,
    private var endThisCircle: Int?,
    private var reportEventName: Any?,
    private var reportEventPhone: Any?,
    private var reportOrderNum: Int?,
    private var reportPlace: Any?,
    private var reportPostKey: Any?,
    private var reportPostName: Any?,
    private var reportUserKey: Any?,
    private var reportUserName: Any?,
    private var reportUserPhone: Any?,
    private var handlerUser: Any?,
    private var startCleaning: Int?,
    private var startPatrolling: Int?,
    private var checkKey: Any?,
    private var checkName: Any?,
    private var checkPhone: Any?,
    private var checkPostKey: Any?,
    private var checkPostName: Any?,
    private var startInspectionProcessBtn: Int?,
    private var cannelBtn: Int?,
    private var cannelReason: Any?,
    private var check: Int?,
    private var checkString: String?,
    private var checkTime: Any?,
    private var checkTimeString: Any?,
    private var projectAttrite: String?,
    private var dispatchBtn: Int?,
    private var dispatchNum: Int?,
    private var dispatchKeyList: List<String>?,
    private var dispatchTime: Long?,
    private var dispatchTimeString: String?,
    private var patrolBtn: Int,
    private var endInspectionBtn: Int?,
    private var executeOneName: String?,
    private var executeOnePhone: String?,
    private var executerKey: List<String>?,
    private var executerName: List<String>?,
    private var executerPhone: List<String>?,
    private var executerPostKey: List<String>?,
    private var executerPostName: List<String>?,
    private var lastDispatchTime: Any?,
    private var lastDispatchTimeString: Any?,
    private var patroItemList: Any?,
    private var projectAttriteKey: String?,
    private var bjComplateBtn: Int?,
    private var processingBtn: Int?,
    private var completeBtn: Int?,
    private var completeInspectionBtn: Int?,
    private var confirmArrivalBtn: Int?,
    private var logBtn: Int?,
    private var receiptReason: String?,
    private var receiverKey: Any?,
    private var receiverName: Any?,
    private var receiverPhone: Any?,
    private var receiverPostKey: Any?,
    private var receiverPostName: Any?,
    private var reportBtn: Int?,
    private var materialName1: Any?,
    private var materialName2: Any?,
    private var materialName3: Any?,
    private var materialName4: Any?,
    private var materialName5: Any?,
    private var materialName6: Any?,
    private var materialName7: Any?,
    private var materialName8: Any?,
    private var materialName9: Any?,
    private var materialName10: Any?,
    private var materialPrice1: Any?,
    private var materialPrice2: Any?,
    private var materialPrice3: Any?,
    private var materialPrice4: Any?,
    private var materialPrice5: Any?,
    private var materialPrice6: Any?,
    private var materialPrice7: Any?,
    private var materialPrice8: Any?,
    private var materialPrice9: Any?,
    private var materialPrice10: Any?,
    private var patrolKey: String?,
    private var zareaKey: String?,
    private var zareaKeyName: String?,
    private var wogvList: List<PatrolTaskVO>?,
    private var workName: Any?,
    private var receiptType: Any?,
    private var receiptContent: String?,
    private var receiptImageList: List<Any?>?,
    private var receiptTime: Any?,
    private var receiptResult: Int?,
    private var inspectionList: Any?,
    private var payType: Any?,
    private var payTypeName: Any?,
    private var pay: Any?,
    private var payTime: Any?,
    private var payTimeString: Any?,
    private var teamName: String?,
    private var teamKey: String?,
    private var handlerUser1: Any?,
    private var handlerUserPrice1: Any?,
    private var handlerUser2: Any?,
    private var handlerUserPrice2: Any?,
    private var handlerUser3: Any?,
    private var handlerUserPrice3: Any?,
    private var handlerUser4: Any?,
    private var handlerUserPrice4: Any?,
    private var handlerUserPrice: Any?,
    private var receiverTime: Any?,
    private var receiverTimeString: Any?,
    private var projectKey: String?,
    private var projectName: String?,
    private var releaseStatus: Any?,
    private var patrolNum: String?,
    private var patrolTime: String?,
    private var patrolTimeLong: String?
) {
    // Overrides the data-class equals, but hashCode is still the generated one, which covers every
    // constructor property. The two agree only while this method compares every constructor
    // property, as it does now. A property added to the constructor but not compared here would
    // make two objects equal while their hash codes differ. That breaks HashMap and HashSet
    // lookups and DiffUtil-style comparisons that rely on both. Two instances are equal only when
    // all properties match. A change in any single button flag or timestamp makes them unequal.
    override fun equals(other: Any?): Boolean {
        // Same reference is equal at once, without walking the long property list.
        if (this === other) return true
        // Rejects null and every other type. The smart cast after this check lets the private
        // properties of other be read below, which works only because both objects are the same
        // class.
        if (other !is WorkOrderReportDetails) return false

        // Each != on nullable values treats null and null as equal and null and non-null as
        // unequal. Otherwise it calls equals on the left value. The first mismatch returns false,
        // so the order of these checks changes speed only, never the result. For Any? fields, an
        // Int 1 and a Double 1.0 are unequal because their runtime types differ, even though they
        // print alike.
        if (address != other.address) return false
        if (appid != other.appid) return false
        if (appointmentDate != other.appointmentDate) return false
        if (appointmentDateString != other.appointmentDateString) return false
        if (areaKey != other.areaKey) return false
        if (areaLineName != other.areaLineName) return false
        if (areaName != other.areaName) return false
        if (areaType != other.areaType) return false
        if (bjComplateBtn != other.bjComplateBtn) return false
        if (buildingKey != other.buildingKey) return false
        if (buildingName != other.buildingName) return false
        if (cannelBtn != other.cannelBtn) return false
        if (cannelReason != other.cannelReason) return false
        if (check != other.check) return false
        if (checkKey != other.checkKey) return false
        if (checkName != other.checkName) return false
        if (checkPhone != other.checkPhone) return false
        if (checkPostKey != other.checkPostKey) return false
        if (checkPostName != other.checkPostName) return false
        if (checkString != other.checkString) return false
        if (checkTime != other.checkTime) return false
        if (checkTimeString != other.checkTimeString) return false
        if (cleaning != other.cleaning) return false
        if (complateKey != other.complateKey) return false
        if (complateName != other.complateName) return false
        if (complatePhone != other.complatePhone) return false
        if (complatePostKey != other.complatePostKey) return false
        if (complatePostName != other.complatePostName) return false
        if (complateTime != other.complateTime) return false
        if (complateTimeString != other.complateTimeString) return false
        if (completeBtn != other.completeBtn) return false
        if (completeInspectionBtn != other.completeInspectionBtn) return false
        if (confirmArrivalBtn != other.confirmArrivalBtn) return false
        if (consulKey != other.consulKey) return false
        if (consulName != other.consulName) return false
        if (consulPhone != other.consulPhone) return false
        // Long? values compare by numeric value after unboxing, so two equal timestamps from
        // separate parses match. 1700000000000L equals 1700000000000L.
        if (createDate != other.createDate) return false
        if (createDateString != other.createDateString) return false
        if (createrKey != other.createrKey) return false
        if (createrName != other.createrName) return false
        if (createrPhone != other.createrPhone) return false
        if (createrPostKey != other.createrPostKey) return false
        if (createrPostName != other.createrPostName) return false
        if (dispatchBtn != other.dispatchBtn) return false
        // Lists compare element by element in order. ["a","b"] equals ["a","b"] but not ["b","a"],
        // and an empty list is not equal to null.
        if (dispatchKeyList != other.dispatchKeyList) return false
        if (dispatchNum != other.dispatchNum) return false
        if (dispatchTime != other.dispatchTime) return false
        if (dispatchTimeString != other.dispatchTimeString) return false
        if (doorTime != other.doorTime) return false
        if (doorTimeString != other.doorTimeString) return false
        if (effectEndDate != other.effectEndDate) return false
        if (effectEndDateString != other.effectEndDateString) return false
        if (effectStartDate != other.effectStartDate) return false
        if (effectStartDateString != other.effectStartDateString) return false
        if (startInspectionProcessBtn != other.startInspectionProcessBtn) return false
        if (endInspectionBtn != other.endInspectionBtn) return false
        if (endThisCircle != other.endThisCircle) return false
        if (enterpriseid != other.enterpriseid) return false
        if (executeOneName != other.executeOneName) return false
        if (executeOnePhone != other.executeOnePhone) return false
        // These executer lists are compared one by one. Two orders with the same people in a
        // different order are unequal, even if the other executer lists match.
        if (executerKey != other.executerKey) return false
        if (executerName != other.executerName) return false
        if (executerPhone != other.executerPhone) return false
        if (executerPostKey != other.executerPostKey) return false
        if (executerPostName != other.executerPostName) return false
        if (floorKey != other.floorKey) return false
        if (floorName != other.floorName) return false
        if (handlerUser != other.handlerUser) return false
        if (handlerUser1 != other.handlerUser1) return false
        if (handlerUser2 != other.handlerUser2) return false
        if (handlerUser3 != other.handlerUser3) return false
        if (handlerUser4 != other.handlerUser4) return false
        if (handlerUserPrice != other.handlerUserPrice) return false
        if (handlerUserPrice1 != other.handlerUserPrice1) return false
        if (handlerUserPrice2 != other.handlerUserPrice2) return false
        if (handlerUserPrice3 != other.handlerUserPrice3) return false
        if (handlerUserPrice4 != other.handlerUserPrice4) return false
        if (hosueName != other.hosueName) return false
        if (houseKey != other.houseKey) return false
        if (id != other.id) return false
        if (imageList != other.imageList) return false
        if (inspectionList != other.inspectionList) return false
        if (isComplate != other.isComplate) return false
        if (isComplateName != other.isComplateName) return false
        if (isPay != other.isPay) return false
        if (isPayName != other.isPayName) return false
        if (laborCost != other.laborCost) return false
        if (lastDispatchTime != other.lastDispatchTime) return false
        if (lastDispatchTimeString != other.lastDispatchTimeString) return false
        if (logBtn != other.logBtn) return false
        if (materialCost != other.materialCost) return false
        if (materialName1 != other.materialName1) return false
        if (materialName10 != other.materialName10) return false
        if (materialName2 != other.materialName2) return false
        if (materialName3 != other.materialName3) return false
        if (materialName4 != other.materialName4) return false
        if (materialName5 != other.materialName5) return false
        if (materialName6 != other.materialName6) return false
        if (materialName7 != other.materialName7) return false
        if (materialName8 != other.materialName8) return false
        if (materialName9 != other.materialName9) return false
        if (materialPrice1 != other.materialPrice1) return false
        if (materialPrice10 != other.materialPrice10) return false
        if (materialPrice2 != other.materialPrice2) return false
        if (materialPrice3 != other.materialPrice3) return false
        if (materialPrice4 != other.materialPrice4) return false
        if (materialPrice5 != other.materialPrice5) return false
        if (materialPrice6 != other.materialPrice6) return false
        if (materialPrice7 != other.materialPrice7) return false
        if (materialPrice8 != other.materialPrice8) return false
        if (materialPrice9 != other.materialPrice9) return false
        if (needCheck != other.needCheck) return false
        if (oneTagKey != other.oneTagKey) return false
        if (oneTagName != other.oneTagName) return false
        if (orderSubType != other.orderSubType) return false
        if (orderSubTypeName != other.orderSubTypeName) return false
        // orderType is a non-null Int, like submitBtn, startInspectionBtn and patrolBtn, so the
        // constructor cannot receive null for it. All four still take part in the comparison.
        if (orderType != other.orderType) return false
        if (orderTypeName != other.orderTypeName) return false
        if (parentKey != other.parentKey) return false
        if (patroItemList != other.patroItemList) return false
        if (patrolling != other.patrolling) return false
        if (pay != other.pay) return false
        if (payTime != other.payTime) return false
        if (payTimeString != other.payTimeString) return false
        if (payType != other.payType) return false
        if (payTypeName != other.payTypeName) return false
        if (persionList != other.persionList) return false
        if (postKey != other.postKey) return false
        if (postName != other.postName) return false
        if (primaryKey != other.primaryKey) return false
        if (priority != other.priority) return false
        if (priorityName != other.priorityName) return false
        if (processingBtn != other.processingBtn) return false
        if (projectAttrite != other.projectAttrite) return false
        if (projectAttriteKey != other.projectAttriteKey) return false
        if (projectKey != other.projectKey) return false
        if (projectName != other.projectName) return false
        if (receiptContent != other.receiptContent) return false
        // The elements are Any?, so each one compares with its own runtime equals. A null element
        // matches only another null element in the same position.
        if (receiptImageList != other.receiptImageList) return false
        if (receiptReason != other.receiptReason) return false
        if (receiptResult != other.receiptResult) return false
        if (receiptTime != other.receiptTime) return false
        if (receiptType != other.receiptType) return false
        if (receiverKey != other.receiverKey) return false
        if (receiverName != other.receiverName) return false
        if (receiverPhone != other.receiverPhone) return false
        if (receiverPostKey != other.receiverPostKey) return false
        if (receiverPostName != other.receiverPostName) return false
        if (receiverTime != other.receiverTime) return false
        if (receiverTimeString != other.receiverTimeString) return false
        if (receivingBtn != other.receivingBtn) return false
        if (releaseStatus != other.releaseStatus) return false
        if (remark != other.remark) return false
        if (reportBtn != other.reportBtn) return false
        if (reportEventName != other.reportEventName) return false
        if (reportEventPhone != other.reportEventPhone) return false
        if (reportOrderNum != other.reportOrderNum) return false
        if (reportPlace != other.reportPlace) return false
        if (reportPostKey != other.reportPostKey) return false
        if (reportPostName != other.reportPostName) return false
        if (reportUserKey != other.reportUserKey) return false
        if (reportUserName != other.reportUserName) return false
        if (reportUserPhone != other.reportUserPhone) return false
        if (residenceKey != other.residenceKey) return false
        if (residenceName != other.residenceName) return false
        if (residentName != other.residentName) return false
        if (residentPhone != other.residentPhone) return false
        if (result != other.result) return false
        if (source != other.source) return false
        if (startCleaning != other.startCleaning) return false
        if (startInspectionBtn != other.startInspectionBtn) return false
        if (patrolBtn != other.patrolBtn) return false
        if (startPatrolling != other.startPatrolling) return false
        if (status != other.status) return false
        if (statusName != other.statusName) return false
        if (subSource != other.subSource) return false
        if (submitBtn != other.submitBtn) return false
        if (surplusDate != other.surplusDate) return false
        if (tagKey != other.tagKey) return false
        if (tagName != other.tagName) return false
        if (taskType != other.taskType) return false
        if (teamKey != other.teamKey) return false
        if (teamName != other.teamName) return false
        if (threeTagKey != other.threeTagKey) return false
        if (threeTagName != other.threeTagName) return false
        if (timeDesc != other.timeDesc) return false
        if (title != other.title) return false
        if (toAcceptedBtn != other.toAcceptedBtn) return false
        if (toRevisitedBtn != other.toRevisitedBtn) return false
        if (todoBtn != other.todoBtn) return false
        if (twoTagKey != other.twoTagKey) return false
        if (twoTagName != other.twoTagName) return false
        if (unitKey != other.unitKey) return false
        if (unitName != other.unitName) return false
        if (workKey != other.workKey) return false
        if (timeRange != other.timeRange) return false
        if (frequency != other.frequency) return false
        if (workName != other.workName) return false
        if (workOrderCode != other.workOrderCode) return false
        if (workOrderConfigKey != other.workOrderConfigKey) return false
        if (workOrderReceiptKey != other.workOrderReceiptKey) return false
        if (patrolKey != other.patrolKey) return false
        if (zareaKey != other.zareaKey) return false
        if (zareaKeyName != other.zareaKeyName) return false
        // Element equality here relies on PatrolTaskVO's own equals. If that type compares by
        // reference, two details built from identical data will not be equal.
        if (wogvList != other.wogvList) return false
        if (patrolNum != other.patrolNum) return false
        if (patrolTime != other.patrolTime) return false
        if (patrolTimeLong != other.patrolTimeLong) return false

        // Reached only when all constructor properties matched. That is the same result the
        // generated data-class equals would give for these properties.
        return true
    }

}
