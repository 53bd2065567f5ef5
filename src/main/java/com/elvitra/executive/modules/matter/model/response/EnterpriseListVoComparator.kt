/*
 * Orders AddressListVO entries by the uppercase pinyin of the first character of key. Only that
 * character counts, so keys sharing a first character compare equal.
 */
package com.elvitra.executive.modules.matter.model.response

import net.sourceforge.pinyin4j.PinyinHelper

/**
 * 根据拼音排序
 */
object EnterpriseListVoComparator : Comparator<AddressListVO> {
    override fun compare(o1: AddressListVO?, o2: AddressListVO?): Int {
        // A null on either side compares as equal.
        return if (o1 != null && o2 != null) {
            getHeadEnglishChar(o1.key).compareTo(getHeadEnglishChar(o2.key))
        } else {
            0
        }
    }

    private fun getHeadEnglishChar(content: String?): String {
        if (content.isNullOrEmpty()) {
            return ""
        }
        val ss = PinyinHelper.toHanyuPinyinStringArray(content[0])
        // A character with no pinyin, such as a Latin letter, is uppercased as is, so 'a' gives
        // "A".
        return if (!ss.isNullOrEmpty()) ss[0].toUpperCase() else content[0].toString().toUpperCase()
    }

    fun getFirstChar(content: String): String {
        // Returns the first letter of the uppercased head pinyin.
        return getHeadEnglishChar(content)[0].toString()
    }
}
