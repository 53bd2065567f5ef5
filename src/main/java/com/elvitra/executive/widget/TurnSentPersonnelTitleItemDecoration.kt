package com.elvitra.executive.widget

import android.content.Context
import com.elvitra.executive.modules.taskpools.model.response.Bindle

/**
 * 人员列表的字母分组标题（Bindle.letter）
 */
class TurnSentPersonnelTitleItemDecoration(context: Context, data: List<Bindle>) :
    LetterTitleItemDecoration<Bindle>(context, data, { it.letter })
