/*
 * Both public methods walk the input one character at a time through pinyinOf, which returns
 * pinyin4j's first reading or null; on null the original character is kept. The shared format asks
 * for lowercase output, no tone marks and the letter v for ü.
 */
package com.elvitra.executive.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * 汉字转拼音（小写、不带声调）。非汉字原样保留；多音字取第一个读音。
 */
object PinyinUtils {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    private fun pinyinOf(c: Char): String? =
        try {
            // Non-Chinese characters return null from the library, and any exception thrown is
            // also turned into null, so the caller keeps the character.
            PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull()
        } catch (e: Exception) {
            null
        }

    /**
     * 全拼，如 "北京a1" → "beijinga1"
     */
    @JvmStatic
    fun getPingYin(inputString: String?): String {
        val sb = StringBuilder()
        inputString?.forEach { c -> sb.append(pinyinOf(c) ?: c.toString()) }
        return sb.toString()
    }

    /**
     * 每个汉字拼音的首字母，如 "北京a1" → "bja1"
     */
    @JvmStatic
    fun getFirstSpell(chinese: String?): String {
        val sb = StringBuilder()
        chinese?.forEach { c -> sb.append(pinyinOf(c)?.first() ?: c) }
        return sb.toString()
    }
}
