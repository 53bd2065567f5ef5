/*
 * A Parcelable tag with a key, a name and a use count, where Parcelize generates the parceling.
 */
package com.elvitra.executive.data.bean.task

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LabelVO(val key: String, val tagName: String, val usedCount: Int) :
    Parcelable
