package com.elvitra.executive.modules.matter.model.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A person picked for a cleaning task.
 */
@Parcelize
class PersonVO(var key: String, var name: String?) : Parcelable
