/*
 * Creates MessageViewModel with the shared MessageRepository.instance. Because isAssignableFrom
 * accepts supertypes, a request for ViewModel::class also gets one, and unrelated classes throw.
 */
package com.elvitra.executive.modules.main.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MessageViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(MessageViewModel::class.java)) {
            MessageViewModel(MessageRepository.instance) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
