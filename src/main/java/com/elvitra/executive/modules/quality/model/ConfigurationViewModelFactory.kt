/*
 * Lets ViewModelProvider build ConfigurationViewModel, giving each instance a new
 * ConfigurationRepository that receives the factory's optional dialogLiveData.
 */
package com.elvitra.executive.modules.quality.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ConfigurationViewModelFactory(
    private val dialogLiveData: MutableLiveData<Boolean>? = null
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a request for a supertype, and any other class throws
        // below.
        if (modelClass.isAssignableFrom(ConfigurationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ConfigurationViewModel(ConfigurationRepository(dialogLiveData)) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
