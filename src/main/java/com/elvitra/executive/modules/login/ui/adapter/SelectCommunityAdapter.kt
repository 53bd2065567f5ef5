/*
 * Shows each community name with a checkbox whose state is written back to the item's isCheck
 * flag. The flags then persist across rebinding, and getSelecteds reads them to build the list of
 * checked communities.
 */
package com.elvitra.executive.modules.login.ui.adapter

import android.widget.CheckBox
import android.widget.CompoundButton

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.model.bean.CommunityBean

class SelectCommunityAdapter(layoutRes: Int, data: List<CommunityBean>) : BaseQuickAdapter<CommunityBean, BaseViewHolder>(layoutRes, data) {

    override fun convert(holder: BaseViewHolder, item: CommunityBean) {
        holder.setText(R.id.tv_community, item.residenceName)
        val box = holder.getView<CheckBox>(R.id.checkBox)
        // Defaulting null to false lets the `!!` below read this item without
        // throwing once it has been bound.
        if (item.isCheck == null) {
            item.isCheck = false
        }
        // Detach any earlier listener before setting isChecked, so that restoring this item's
        // state cannot write into whatever item the recycled view showed before.
        box.setOnCheckedChangeListener(null)
        box.isChecked = item.isCheck!!
        box.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                item.isCheck = isChecked
            }
        })
    }

    fun getSelecteds(): MutableList<CommunityBean> {
        val list = mutableListOf<CommunityBean>()
        for (item in mData) {
            if (item.isCheck == true) {
                // The result holds new CommunityBean objects built from key, code and name with
                // null as the last argument, not the adapter's own items.
                list.add(CommunityBean(item.primaryKey, item.residenceCode, item.residenceName,null))
            }
        }
        return list
    }

}
