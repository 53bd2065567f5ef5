/*
 * Builds MainViewModel wired to the shared MainRepository.instance for ViewModelProvider and
 * rejects any other class.
 */
package com.elvitra.executive.modules.main.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MainViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel::class still yields
        // a MainViewModel.
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            return MainViewModel(MainRepository.instance) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
