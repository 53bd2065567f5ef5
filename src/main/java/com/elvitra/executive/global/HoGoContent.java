/*
 * Declares two public constant key strings, with no instances or behaviour.
 */
package com.elvitra.executive.global;

/**
 * 存储数据的key
 */

public class HoGoContent {
    public static final String LIN_COMPANY_NAME = "linCompanyName";
    public static final String LIN_PLAT_FROM = "linPlatform";
}
