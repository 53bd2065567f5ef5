/*
 * Binds each row of a selectable personnel list: avatar, display name, phone, position tags and a
 * checkbox icon that mirrors the item's isCheck flag. Tapping a row flips isCheck on the data
 * object itself and redraws only that row's icon, so selection state lives in the list data and is
 * restored whenever the row is rebound. The nested TagAdapter feeds the row's flow layout, using
 * one tag layout for the first entry and another for the rest.
 */
package com.elvitra.executive.modules.matter.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.matter.model.response.UasUserVO
import kotlinx.android.synthetic.main.item_select_cleaning_personnel.view.*

class CleaningPersonnelListAdapter :
    BaseQuickAdapter<UasUserVO, BaseViewHolder>(R.layout.item_select_cleaning_personnel) {

    private lateinit var mWorkOrderListener: OnWorkOrderItemClickListener

    // Runs on every bind, including for recycled views, so each view property is set on every
    // call.
    override fun convert(helper: BaseViewHolder, item: UasUserVO) {
        helper.itemView.run {
            ImageLoader.loadImage(
                iv_profile,
                item.avatarUrl,
                MyApplication.getContext().resources.getDimension(R.dimen.dp_4)
            )

            // The icon is set on both branches so a recycled view does not keep the previous row's
            // checkbox state.
            if (item.isCheck) {
                this.img_select_person.setImageResource(R.drawable.check_box_check2)
            } else {
                this.img_select_person.setImageResource(R.drawable.check_box_uncheck2)
            }

            // userName is used when it is non-empty; a null or empty userName (TextUtils.isEmpty
            // treats both as empty) falls back to nickname.
            tv_name.text = if (TextUtils.isEmpty(item.userName)) {
                item.nickname
            } else {
                item.userName
            }

            this.tv_mobile.text = item.phone
            // positionPrimaryKeys is a single string, so the tag list holds at most one entry, the
            // whole string; for example "a,b" becomes the one tag "a,b", while null or "" gives a
            // null list.
            val tags = item.positionPrimaryKeys
            this.flow_layout.adapter = (
                TagAdapter(
                    MyApplication.getContext(),
                    if (TextUtils.isEmpty(tags) || tags == null) null else mutableListOf<String>(
                        tags
                    )
                )
            )
            // The nested list is hidden on every bind.
            this.recyclerView.visibility = View.GONE
            setOnClickListener {
                // The click mutates the bound item and updates this row's icon directly without
                // notifying the adapter; a later rebind reads the same flag, so the view stays in
                // step.
                item.isCheck = !item.isCheck
                if (item.isCheck) {
                    this.img_select_person.setImageResource(R.drawable.check_box_check2)
                } else {
                    this.img_select_person.setImageResource(R.drawable.check_box_uncheck2)
                }
            }

        }
    }

    /**
     * 标签布局
     */
    class TagAdapter(val context: Context, val tags: MutableList<String>?) :
        BaseAdapter() {

        /**
         * Position 0 is inflated from item_register_type_page_tag and later positions from
         * item_home_page_tag; convertView is not reused, so a new view is inflated on each call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return if (position == 0) {
                val view = View.inflate(context, R.layout.item_register_type_page_tag, null)
                        as TextView
                view.text = tags!![position]
                view
            } else {
                val view = View.inflate(context, R.layout.item_home_page_tag, null) as TextView
                view.text = tags!![position]
                view
            }
        }

        override fun getItem(position: Int): Any {
            return tags!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            // A null tag list reports zero items, which is how an empty or missing position string
            // shows no tags.
            return tags?.size ?: 0
        }
    }

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(position: Number, isCheck: Boolean)
    }
}
