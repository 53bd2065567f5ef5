/*
 * Lets ViewModelProvider build ScoutingViewModel, whose constructor needs a repository, by
 * supplying a new ScoutingRepository.
 */
package com.elvitra.executive.modules.exploration.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ScoutingViewModelFactory: ViewModelProvider.Factory{

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Accepts ScoutingViewModel or any supertype; other classes throw.
        if (modelClass.isAssignableFrom(ScoutingViewModel::class.java))
            return ScoutingViewModel(ScoutingRepository()) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
