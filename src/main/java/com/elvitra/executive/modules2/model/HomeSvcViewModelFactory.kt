/*
 * Supplies HomeSvcViewModel to ViewModelProvider, backed by the shared HomeSvcRepository instance,
 * so every view model it creates uses one repository; other classes throw
 * IllegalArgumentException.
 */
package com.elvitra.executive.modules2.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HomeSvcViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HomeSvcViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HomeSvcViewModel(HomeSvcRepository.instance) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
