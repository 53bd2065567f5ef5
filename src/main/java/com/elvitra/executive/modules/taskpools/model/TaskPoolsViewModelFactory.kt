/*
 * Builds TaskPoolsViewModel with the shared repository instance for ViewModelProvider.
 */
package com.elvitra.executive.modules.taskpools.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TaskPoolsViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return when {
            // Any other class throws IllegalArgumentException; the cast to T is unchecked.
            modelClass.isAssignableFrom(TaskPoolsViewModel::class.java) -> {
                TaskPoolsViewModel(TaskPoolsRepository.instance) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
