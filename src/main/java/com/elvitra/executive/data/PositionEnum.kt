package com.elvitra.executive.data

/**
 * @Description 岗位角色
 * @ProjectName Executive
 **/

enum class PositionEnum(val positionName:String) {
    /**
     * positionName is the lowercase snake-case string for each role, not the constant name.
     */
    IT_PRINCIPAL("it_principal"),//IT负责人
    LEADER("leader"),//领事
    SECURITY_SUPERVISOR("security_supervisor"),//安保经理
    CLEANING_SUPERVISOR("cleaning_supervisor"),//保洁经理
    ENGINEERING_SUPERVISOR("engineering_supervisor");//工程经理


}
