/*
 * Supplies NewMatterViewModel to ViewModelProvider, wired to the shared NewMatterRepository
 * instance; any other requested class throws IllegalArgumentException.
 */
package com.elvitra.executive.modules2.matter.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class NewMatterViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Also true when a supertype of NewMatterViewModel is requested.
        if (modelClass.isAssignableFrom(NewMatterViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return NewMatterViewModel(NewMatterRepository.instance) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
