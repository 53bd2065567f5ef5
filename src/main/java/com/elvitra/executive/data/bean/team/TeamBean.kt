/*
 * Describes one team entry. @Parcelize generates its Parcel code, and only isSonLevel and
 * isChecked can change after the entry is created.
 */
package com.elvitra.executive.data.bean.team

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TeamBean(val phone: String,val key: String,val name: String,val typeName: String,val workerKey: String?,
                    var isSonLevel:Boolean,val url: String?,val sampleUrl:String?,val type:String,
                    var isChecked:Boolean): Parcelable
