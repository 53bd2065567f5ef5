/*
 * Collects string key names in the companion object of an interface, so they are read as
 * IExtra.from, IExtra.id and so on without any instance. Each key is a const val, inlined into its
 * readers when they are built. The Kotlin name and the text it holds often differ, so code that
 * writes a value and code that reads it must agree on the text, not the name. Several names hold
 * the same text, which makes them interchangeable as keys.
 */
package com.fennolia.base.global

interface IExtra {
    companion object {
        const val from: String = "from"
        const val id: String = "id"
        const val goToPicture: String = "goToPicture"
        const val content: String = "content"
        const val title: String = "title"
        const val phone: String = "phone"
        const val address: String = "address"
        const val doubleTitle: String = "doubleTitle"  //工单名字
        const val formKey: String = "formKey"
        const val typeOfWorkOrder: String = "typeOfWorkOrder"
        const val data: String = "data"
        const val longitude: String = "longitude"
        const val latitude: String = "latitude"
        const val result: String = "result"
        const val callPhone: String = "callPhone"
        const val uploadFile: String = "uploadFile"
        /**
         * The p names hold different text from their spelling: pBuildId is buildingId, and
         * pFloorId and pUnitId drop the prefix.
         */
        const val pBuildId: String = "buildingId"
        const val pFloorId: String = "floorId"
        const val pUnitId: String = "unitId"
        /**
         * pName and wName are both name; likewise phone and wPhone, content and pContent,
         * longitude and pLongitude, latitude and pLatitude, and pKey and key hold identical text,
         * so either member of a pair reaches the same entry.
         */
        const val pName: String = "name"
        /**
         * The text is sex, not gender.
         */
        const val pGender: String = "sex"
        const val pMobile: String = "mobile"
        const val pImg: String = "img"
        const val pUserType: String = "userType"
        const val code: String = "code"
        const val roomInfo: String = "roomInfo"

        const val pKey: String = "key"
        const val pMemberId: String = "memberId"
        const val userKey: String = "userKey"
        const val userInfo: String = "userInfo"
        const val actId: String = "actId"

        const val edit_type: String = "editType"
        const val detail: String = "detail"
        const val num: String = "num"
        const val where: String = "where"
        const val task_type: String = "task_type"
        const val time: String = "time"
        /**
         * Named money but holds totalMoney.
         */
        const val money: String = "totalMoney"
        const val user_type: String = "user_type"



        const val pCommunityKey: String = "communityKey"
        const val pProjectKey: String = "projectKey"
        const val pRoomId: String = "roomId"
        const val wName: String = "name"
        const val wPhone: String = "phone"
        const val pPatrolType: String = "patrolType"
        const val pPrimaryKey: String = "primaryKey"
        const val pNoticeId: String = "noticeId"
        /**
         * pPage and pSize carry the paging texts currentPage and pageSize.
         */
        const val pPage: String = "currentPage"
        const val pSize: String = "pageSize"
        const val pStartTime: String = "startTime"
        const val pEndTime: String = "endTime"
        const val pStatus: String = "status"
        const val goToOutcome: String = "goToOutcome"
        const val showSpot: String = "showSpot"
        const val pIsWebView: String = "isWebView"
        const val pUrl: String = "url"
        /**
         * The text is severId as written, and any reader must match that exact spelling.
         */
        const val pServerId: String = "severId"
        const val pType: String = "type"
        const val navigateOrderCreate: String = "navigateOrderCreate"
        const val pProjectId: String = "projectId"
        const val pTypeId: String = "typeId"
        const val pContent: String = "content"
        const val pLongitude: String = "longitude"
        const val pLatitude: String = "latitude"
        const val pPoints: String = "points"
        const val pTrack: String = "track"
        const val pItemId: String = "itemId"
        const val pOrderId: String = "orderId"
        const val pTelNumber: String = "telNumber"
        const val pServiceType: String = "serviceType"
        const val pToken: String = "token"
        const val pPublicKey: String = "publicKey"
        const val pQuoItemId: String = "quotationItemId"
        const val pPatrolModel: String = "patrolModel"
        const val projectTagKey: String = "projectTagKey"
        const val listString: String = "listString"
        const val rUrl: String = "rUrl"
        const val levyFeesShare: String = "levyFeesShare"
        const val orderShare: String = "orderShare"
        const val key: String = "key"
        const val getValue: String = "getValue"
        const val setValue: String = "setValue"
        /**
         * The name is setNaviagtionTitle but the text is the shorter setNavTitle.
         */
        const val setNaviagtionTitle: String = "setNavTitle"
        const val navigateBack: String = "navigateBack"

        const val deleteResident: String = "deleteResident"
        const val tokenOverdate: String = "tokenOverdate"
        /**
         * Named joinTeam but the text is approval.
         */
        const val joinTeam: String = "approval"
        const val EditSuccessful: String = "EditSuccessful"

        /**
         * These three omit the String type; it is inferred from the literal and they behave like
         * the others.
         */
        const val pBaseUrl = "baseUrl"
        const val loginMode = "loginMode"
        const val cityName = "cityName"

        const val toLogin = "toLogin"
        const val pStartExecuteDate: String = "startExecuteDate"
        const val pEndExecuteDate: String = "endExecuteDate"

        const val unitKey: String = "unitKey"


        /**
         * The text is snake_case tag_list, unlike the camelCase name tagList.
         */
        const val tagList: String = "tag_list"

    }
}
