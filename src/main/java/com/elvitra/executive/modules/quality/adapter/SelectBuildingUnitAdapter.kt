/*
 * Binds items of any type to the layout given to the constructor; convert sets no views on the
 * row.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder

class SelectBuildingUnitAdapter(layoutID: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutID) {
    override fun convert(helper: BaseViewHolder?, item: Any?) {

    }
}
