/*
 * Builds EpidemicViewModel with a new EpidemicRepository for ViewModelProvider and rejects any
 * other class.
 */
package com.elvitra.executive.modules.epidemic.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class EpidemicViewModelFactory : ViewModelProvider.Factory {
     override fun <T : ViewModel> create(modelClass: Class<T>): T {
         // This is true for EpidemicViewModel or any of its supertypes, so the unchecked cast to T
         // holds.
         if (modelClass.isAssignableFrom(EpidemicViewModel::class.java)) {
             @Suppress("UNCHECKED_CAST")
             return EpidemicViewModel(EpidemicRepository())
                     as T
         }
         throw IllegalArgumentException("Unknown ViewModel class")
     }
 }
