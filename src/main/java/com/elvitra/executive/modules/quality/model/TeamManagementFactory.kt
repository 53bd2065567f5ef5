/*
 * Builds TeamManagementViewModel for a ViewModelProvider. Each create call wraps a new
 * TeamManagementRepository around the optional dialog LiveData, which stays null when the factory
 * is built without arguments.
 */
package com.elvitra.executive.modules.quality.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TeamManagementFactory(private val dialogLiveData: MutableLiveData<Boolean>? = null) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TeamManagementViewModel::class.java)) {
            return TeamManagementViewModel(
                TeamManagementRepository(dialogLiveData)
            ) as T
        }
        // Requesting any unrelated ViewModel class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
