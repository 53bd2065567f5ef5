/*
 * Creates a JobViewModel with a new JobRepository when that class is requested, and throws
 * IllegalArgumentException for any other class.
 */
package com.elvitra.executive.modules.job.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class JobViewModelFactory() : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(JobViewModel::class.java))
            return JobViewModel(JobRepository()) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
