package com.elvitra.executive.data

/**
 * @Description 员工角色
 * @ProjectName Executive
 **/
enum class WorkerEnum(val typeValue:String) {
    /**
     * typeValue is the lowercase string for each role, separate from the constant name.
     */
    MANAGER("manager"),//经理
    RECEPTION("reception"),//接待
    CONSUL("consul"),//领事
    SECURITY("security"),//安保
    CLEANING("cleaning"),//保洁
    ENGINEERING("engineering");//工程
}
