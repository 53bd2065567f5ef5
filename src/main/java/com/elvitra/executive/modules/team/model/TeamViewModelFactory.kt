/*
 * Creates TeamViewModel with the shared TeamRepository.instance; any other requested class throws
 * IllegalArgumentException.
 */
package com.elvitra.executive.modules.team.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TeamViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TeamViewModel::class.java)) {
            // The unchecked cast holds because the class check just passed.
            return TeamViewModel(TeamRepository.instance) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
