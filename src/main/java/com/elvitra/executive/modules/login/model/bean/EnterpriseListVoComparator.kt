/*
 * Orders EnterpriseListVO entries by the uppercased pinyin of the first character of their name.
 * When that character has no pinyin, the character itself is used.
 */
package com.elvitra.executive.modules.login.model.bean

import java.util.Comparator
import java.util.Locale
import net.sourceforge.pinyin4j.PinyinHelper

object EnterpriseListVoComparator : Comparator<EnterpriseListVO> {
    override fun compare(lhs: EnterpriseListVO?, rhs: EnterpriseListVO?): Int {
        var result = 0
        if (lhs != null && rhs != null) {
            val word1 = getHeadEnglishChar(lhs.name)
            val word2 = getHeadEnglishChar(rhs.name)
            // A null entry on either side makes the pair compare equal.
            result = word1.compareTo(word2)
        }
        return result
    }

    private fun getHeadEnglishChar(content: String): String {
        var word = ""
        if (content.isNotEmpty()) {
            val sc = content[0]
            val pinyinArr = PinyinHelper.toHanyuPinyinStringArray(sc)
            // When a character has several readings, only the first pinyin is used.
            word = if (!pinyinArr.isNullOrEmpty()) {
                pinyinArr[0].uppercase(Locale.getDefault())
            } else sc.toString().uppercase(Locale.getDefault())
        }
        return word
    }

    fun getFirstChar(content: String): String {
        // Takes the first letter of that head string, so a name starting with b gives B.
        return "" + getHeadEnglishChar(content)[0]
    }
}
