/*
 * Orders communities by letter group, then by pinyin within a group; both fields must already be
 * set, since a null one throws.
 */
package com.elvitra.executive.modules.matter.ui.activity

import com.elvitra.executive.modules.matter.model.response.CommunityVO

internal object CommunityVOComparator : Comparator<CommunityVO> {
    override fun compare(o1: CommunityVO?, o2: CommunityVO?): Int {
        var result = o1!!.letter!!.compareTo(o2!!.letter!!)
        if (result == 0) {
            result = o1.pinyin!!.compareTo(o2.pinyin!!)
        }
        return result
    }
}
