package com.elvitra.executive.modules2.task.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class NewTaskViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Accepts NewTaskViewModel or any supertype of it, and always builds a NewTaskViewModel
        // from NewTaskRepository.instance.
        if (!modelClass.isAssignableFrom(NewTaskViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        @Suppress("UNCHECKED_CAST")
        return NewTaskViewModel(NewTaskRepository.instance) as T
    }
}
