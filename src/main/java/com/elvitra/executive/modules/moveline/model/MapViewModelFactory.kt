/*
 * Supplies map screens with a MapViewModel built on the shared MapRepository instance.
 */
package com.elvitra.executive.modules.moveline.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * <pre>
 *     desc   : 巡查地图--viewModel
 * </pre>
 */
class MapViewModelFactory() : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts MapViewModel and its supertypes, so a request for ViewModel
        // itself also passes.
        if (!modelClass.isAssignableFrom(MapViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return MapViewModel(MapRepository.getInstance()) as T
    }
}
