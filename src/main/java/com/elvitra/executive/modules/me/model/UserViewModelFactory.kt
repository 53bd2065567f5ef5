package com.elvitra.executive.modules.me.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserViewModelFactory : ViewModelProvider.Factory {

    /**
     * Any class that UserViewModel can be assigned to, including UserViewModel itself, gets one
     * built on UserRepository.instance. Any other class throws.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        if (modelClass.isAssignableFrom(UserViewModel::class.java)) {
            return UserViewModel(UserRepository.instance) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }
}
