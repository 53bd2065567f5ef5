package com.elvitra.executive.modules.matter.api;

/**
 * 表单常量
 */
public class FromConstants {

    // 水电费
    public static final String TASK_UTILITY_BILLS = "utility_bills";
    // 抄表
    public static final String TASK_METER_READING = "life_equipment_check";
    // 房间托收
    public static final String TASK_ROOM_TO_COLLECT = "house_message";
    // 装修检查
    public static final String TASK_DECORATE_CHECK = "decorate_check";
}
