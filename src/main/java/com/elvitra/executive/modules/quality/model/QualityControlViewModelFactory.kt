/*
 * Builds QualityControlViewModel for a ViewModelProvider, creating a fresh
 * QualityControlRepository around the optional dialog flag on each create call.
 */
package com.elvitra.executive.modules.quality.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class QualityControlViewModelFactory(private val dialogLiveData: MutableLiveData<Boolean>? = null) :
    ViewModelProvider.Factory {
    @Suppress("unchecked_cast") //取消unchecked_cast这个警告
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for any supertype of QualityControlViewModel; any
        // other class falls through to the exception.
        if (modelClass.isAssignableFrom(QualityControlViewModel::class.java)) {
            return QualityControlViewModel(
                QualityControlRepository(
                    dialogLiveData
                )
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
