/*
 * Lets ViewModelProvider build CommunicateViewModel instances, each one wired to the shared
 * CommunicateRepository.instance singleton.
 */
package com.elvitra.executive.modules.communicate.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CommunicateViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a superclass such as ViewModel itself; any
        // unrelated class reaches the exception below.
        if (modelClass.isAssignableFrom(CommunicateViewModel::class.java)) {
            return CommunicateViewModel(CommunicateRepository.instance) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
