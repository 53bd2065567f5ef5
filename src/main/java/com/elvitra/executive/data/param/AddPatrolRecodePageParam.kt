package com.elvitra.executive.data.param

/**
 * 添加巡检记录传参
 */
class AddPatrolRecodePageParam {
}
