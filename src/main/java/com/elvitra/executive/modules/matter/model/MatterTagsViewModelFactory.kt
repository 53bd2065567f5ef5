/*
 * Lets a ViewModelProvider build MatterViewModel backed by the shared MatterRepository.instance;
 * asking for any other class throws IllegalArgumentException.
 */
package com.elvitra.executive.modules.matter.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * @desc      :事项
 */
class MatterTagsViewModelFactory : ViewModelProvider.Factory {
    /**
     * Builds only MatterViewModel, giving it the repository from MatterRepository.instance.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes, so asking for ViewModel itself also returns a
        // MatterViewModel.
        if (modelClass.isAssignableFrom(MatterViewModel::class.java)) {
            return MatterViewModel(MatterRepository.instance) as T
        }
        throw  IllegalArgumentException("Unknown ViewModel class")

    }

}
