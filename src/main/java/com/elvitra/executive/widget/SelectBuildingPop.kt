/*
 * A bottom popup, 40% of the screen tall, lets the user toggle buildings in a flow layout and
 * confirm the choice. Each tap flips one BuildingVO's isSelected flag in the shared list and
 * rebuilds the adapter from it. The confirm button is enabled only while at least one building is
 * selected. Confirm collects the selected buildings' primary keys and a comma-joined string of
 * their names and passes both to the listener. setBuildingData must be called first, since the
 * list starts null and taps do nothing until then.
 */
package com.elvitra.executive.widget

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.PopupWindow
import android.widget.TextView
import com.syvara.core.app.popup.BottomPopupWindow
import com.syvara.core.utils.DeviceUtils
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.main.BuildingVO
import kotlinx.android.synthetic.main.item_select_building.view.*

/**
 * 选择楼栋的底部弹框
 */
class SelectBuildingPop(val mActivity: Activity):BottomPopupWindow(mActivity), PopupWindow.OnDismissListener{

    private lateinit var mBuildAdapter:BuildingAdapter
    private var mZoneKey:String? = null
    private var mListener:OnZoneConfirmListener? = null

    init {
        height = (DeviceUtils.getScreenHeight(mActivity) * 0.4).toInt()
        initView(mActivity)
    }

    private fun initView(context: Activity){
        val inflate = context.layoutInflater.inflate(R.layout.pop_select_building, null)
        contentView = inflate
        inflate.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        inflate.findViewById<FlowLayout>(R.id.fl_building).setOnItemClickListener(object :FlowLayout.OnItemClickListener{
            override fun onItemClick(parent: ViewGroup?, view: View?, position: Int) {
                if (mList != null){
                    // The flag changes on the caller's own BuildingVO objects, so the selection
                    // stays in the list that was passed in.
                    mList!![position].isSelected = (!mList!![position].isSelected)
                    // Rebuilding the adapter redraws every chip so the tapped one shows its new
                    // selected state.
                    setBuildingData(mList!!)
                    // The loop disables the button at each unselected item; at the first selected
                    // one it enables it and returns from onItemClick. The button ends up enabled
                    // exactly when some building is selected.
                    mList!!.forEach {
                        if (it.isSelected){
                            inflate.findViewById<TextView>(R.id.tv_confirm).isEnabled = true
                            return
                        }else if (!it.isSelected){
                            inflate.findViewById<TextView>(R.id.tv_confirm).isEnabled = false
                        }
                    }
                }
            }
        })
        inflate.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val list = ArrayList<String>()
                val buffer = StringBuffer()
                mList!!.forEach {
                    if (it.isSelected){
                        list.add(it.primaryKey)
                        buffer.append(it.buildingName+",")
                    }
                }
                // Cutting at lastIndex drops the trailing comma: "A,B," has lastIndex 3, which
                // gives "A,B". With nothing selected, -1 is raised to 0 and both the name and the
                // key list are empty. The popup stays open afterwards.
                mListener?.onZoneConfirm(buffer.substring(0,buffer.lastIndex.coerceAtLeast(0)),list)
            }
        })
    }

    private var mList: List<BuildingVO>? = null

    fun setBuildingData(list:List<BuildingVO>){
        mList = list
        mBuildAdapter = BuildingAdapter(mActivity,list)
        contentView.findViewById<FlowLayout>(R.id.fl_building).adapter = mBuildAdapter

        // This only enables the button when a building is already selected; it never disables it.
        for (vo in list) {
            if (!vo.isSelected) continue
            contentView!!.findViewById<TextView>(R.id.tv_confirm).isEnabled = true
            break
        }
    }

    fun setOnZoneConfirmListener(listener: OnZoneConfirmListener){
        mListener = listener
    }

    interface OnZoneConfirmListener{
        fun onZoneConfirm(name:String,keyList:List<String>)
    }

    inner class BuildingAdapter(val mContext: Context,val mData:List<BuildingVO>):BaseAdapter(){
        override fun getCount(): Int {
            return if (mData.isNullOrEmpty()) 0 else mData.size
        }

        override fun getItem(position: Int): Any {
            return mData.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // A new row is inflated on every call, and convertView is not reused.
            val mView: View? = inflater.inflate(R.layout.item_select_building, null)
            val vo = mData[position]
            mView?.run {
                tv_building_name.text = vo.buildingName
                // The chip's selected state mirrors the bean's flag, which is how a toggle becomes
                // visible.
                tv_building_name.isSelected = vo.isSelected
            }
            return mView!!
        }

    }
}
