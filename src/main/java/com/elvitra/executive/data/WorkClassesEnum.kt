/*
 * Lists shift kinds, each with a lowercase code and a display name; getEnumBy turns a code back
 * into its constant.
 */
package com.elvitra.executive.data

/**
 * @Description 班次
 * @ProjectName Executive
 **/
enum class WorkClassesEnum(var type:String,var workerClassesName:String) {
    MG("mg","门岗"),//门岗
    XLG("xlg","巡逻岗"),//巡逻岗
    BJ("bj","保洁"),//保洁
    LS("ls","领事"),//领事
    JL("jl","经理");//经理

    companion object {
        /**
         * Matching is exact and case-sensitive, so "MG" returns null.
         */
        fun getEnumBy(type: String) : WorkClassesEnum? {
            return when (type) {
                "mg" -> MG
                "xlg" -> XLG
                "bj" -> BJ
                "ls" -> LS
                "jl" -> JL
                else -> null
            }
        }
    }
}
