/*
 * Turns a date string into the query map for the incentive lookup and hands it to
 * HomeSvcRepository, which places the result in searchExcitationByUserLiveData.
 */
package com.elvitra.executive.modules2.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.SearchExcitationByUserVo
import com.elvitra.executive.modules.matter.model.MatterRepository

class HomeSvcViewModel (val repository: HomeSvcRepository): BaseViewModel<MatterRepository>(){


    val searchExcitationByUserLiveData = MutableLiveData<SearchExcitationByUserVo?>()

    /**
     * 激励金额查询
     */
    fun searchExcitationByUser(date:String){
        // The given date is the map's only entry, sent under the key endDate.
        val map = java.util.LinkedHashMap<String,Any>()
        map["endDate"] = date
        repository.searchExcitationByUser(searchExcitationByUserLiveData,map)
    }

}
