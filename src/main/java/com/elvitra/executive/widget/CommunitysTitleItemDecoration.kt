package com.elvitra.executive.widget

import android.content.Context
import com.elvitra.executive.modules.matter.model.response.CommunityVO

/**
 * 小区列表的字母分组标题（CommunityVO.letter）
 */
class CommunitysTitleItemDecoration(context: Context, data: List<CommunityVO>) :
    LetterTitleItemDecoration<CommunityVO>(context, data, { it.letter })
