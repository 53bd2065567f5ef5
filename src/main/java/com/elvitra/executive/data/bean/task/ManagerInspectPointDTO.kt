/*
 * A Parcelable wrapper around one nullable points string, parceled through Parcelize.
 */
package com.elvitra.executive.data.bean.task

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ManagerInspectPointDTO(val points: String?) : Parcelable
