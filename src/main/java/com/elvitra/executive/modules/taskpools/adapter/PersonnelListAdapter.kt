/*
 * Binds each Bindle into a personnel row showing the name (falling back to nickname), the phone, a
 * tag strip and a coloured pending-order count. The select icon, attendance text and nested list
 * are hidden in every row. The tag strip is built as a list and handed to TagAdapter. Its
 * hasRegisterType flag tells the adapter whether index 0 came from registerType, so that tag gets
 * its own layout. A tap anywhere on the row passes the bound item to the listener given to
 * setOnWorkOrderItemClickListener, and does nothing if none was set.
 */
package com.elvitra.executive.modules.taskpools.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.executive.R
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.taskpools.model.response.Bindle

import org.jetbrains.anko.sdk27.coroutines.onClick

class PersonnelListAdapter : BaseQuickAdapter<Bindle, BaseViewHolder>(R.layout.item_select_turn_sent_personnel) {

    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: Bindle) {

        helper.itemView.apply {

            val imgSelect = findViewById<ImageView>(R.id.img_select_person)
            imgSelect.visibility = View.GONE

            val userName = findViewById<TextView>(R.id.tv_name)
            // TextUtils.isEmpty treats both null and "" as empty, so either case shows nickname
            // instead.
            userName.text = if (TextUtils.isEmpty(item.userName)) item.nickname else item.userName
            val userPhone = findViewById<TextView>(R.id.tv_mobile)
            userPhone.text=item.phone

            //当天打卡状态隐藏
            helper.setText(R.id.tv_punch_status_name, "");

            // Order matters: the register-type label is added first, then positionName, because
            // TagAdapter styles index 0 differently when hasRegisterType is true.
            val typeStr = ArrayList<String>()
            item!!.registerType?.run {
                // Any non-null value other than "internalStaff", including "", yields the
                // external-staff label.
                if (this == "internalStaff")
                    typeStr.add("内部员工")
                else
                    typeStr.add("外部员工")
            }

          // A null or empty positionName adds no tag, so a row can end up with zero, one or two
          // tags.
          item!!.positionName?.run {
              if (isNotEmpty()){
                  typeStr.add(this)
              }

          }

            val flowWorkType = findViewById<FlowLayout>(R.id.flow_work_type)
            // With registerType null and positionName "Manager", the only tag sits at index 0 but
            // uses the home-page layout, since hasRegisterType is false.
            flowWorkType.adapter = TagAdapter(MyApplication.context_2, typeStr).apply { hasRegisterType = item.registerType != null }


            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.visibility = View.GONE

            //获取当前人待办订单数量
            if (item.taskNumber != null && item.taskNumber?.toInt() != 0) {
                // A non-zero count gets blue text with the number itself coloured red through an
                // HTML font tag, e.g. taskNumber 3 renders the count 3 in red between the
                // surrounding words.
                helper.setTextColor(R.id.tv_pending_order_num, ContextCompat.getColor(mContext, R.color.c_3384fe))
                // The flagged fromHtml overload exists only from API 24, so older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    helper.setText(R.id.tv_pending_order_num, Html.fromHtml("待办<font color=\"#FF6159\">" + item.taskNumber + "</font>单", Html.FROM_HTML_MODE_COMPACT))
                else
                    helper.setText(R.id.tv_pending_order_num, Html.fromHtml("待办<font color=\"#FF6159\">" + item.taskNumber + "</font>单"))
            } else {
                // A null or zero count shows fixed grey text with 0.
                helper.setTextColor(R.id.tv_pending_order_num, ContextCompat.getColor(mContext, R.color.c_999999))
                helper.setText(R.id.tv_pending_order_num, "待办0单")
            }

            //查看待办任务数
            onClick {
                // The listener receives the bound item itself, not its position.
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }

        }
    }

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        mWorkOrderListener = listener
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: Bindle)
    }

    class TagAdapter(val context: Context, val tags: List<String>?) : BaseAdapter() {

        /**
         * Set by convert right after construction; true means tags[0] is the register-type label.
         */
        var hasRegisterType = true

        /**
         * Index 0 uses the register-type tag layout when a register type is present, the rest the
         * home-page tag layout; a new view is inflated on every call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            if (position==0 && hasRegisterType){
                val tv = View.inflate(context, R.layout.item_register_type_page_tag, null) as TextView
                tv.text = tags!![position]
                return tv
            }else{
                val tv = View.inflate(context, R.layout.item_home_page_tag, null) as TextView
                tv.text = tags!![position]
                return tv
            }

        }

        override fun getItem(position: Int): Any? {
            return tags!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            // Null tags count as an empty list.
            return tags?.size ?:0
        }
    }
}
