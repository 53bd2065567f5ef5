/*
 * Binds each device record to a list row showing its meter date, meter user and a detail link.
 * Tapping the link hands the record's primary key to the LookInfoClick listener passed in through
 * the constructor.
 */
package com.elvitra.executive.modules.moveline.adapter

import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DialogUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.map.DeviceRecordVO
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.Date

class DeviceRecordAdapter(layoutRes: Int, data: List<DeviceRecordVO>, val listener: LookInfoClick) : BaseQuickAdapter<DeviceRecordVO, BaseViewHolder>(layoutRes, data) {
    override fun convert(helper: BaseViewHolder, item: DeviceRecordVO) {
        helper.itemView.apply {
            // A null meterDate falls back to 0L, so the row shows the epoch instant instead of
            // failing.
            findViewById<TextView>(R.id.tv_cb_date).text = DialogUtils.getTime(Date(item.meterDate ?: 0L), "yyyy-MM-dd HH:mm")
            findViewById<TextView>(R.id.tv_cb_people).text = item.meterUser ?: ""
            findViewById<TextView>(R.id.tv_look_detail).onClick {
                // A null primary key is sent as an empty string, so clickItem must cope with "".
                listener.clickItem(item.primaryKey ?: "")
            }
        }
    }

    /**
     * Receives the key of the row whose detail link was tapped.
     */
    interface LookInfoClick{
        fun clickItem(key : String)
    }
}
