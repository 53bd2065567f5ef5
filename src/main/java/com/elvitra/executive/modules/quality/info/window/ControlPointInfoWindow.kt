/*
 * Builds a Baidu map InfoWindow for a marker from dialog_control_point, placed at the marker's
 * position with a zero y offset. It shows the marker title and three action buttons. Each button
 * hands the marker and the PointListVO.Row stored under "data" in the marker's extra info to the
 * listener given through setListener. Clicks made before a listener is set do nothing.
 */
package com.elvitra.executive.modules.quality.info.window

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.model.LatLng
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.PointListVO

/**
 * A new LatLng is built from the marker position at construction, so later marker moves do not
 * shift this window.
 */
class ControlPointInfoWindow(val context: Context, marker: Marker) :
    InfoWindow(
        View.inflate(context, R.layout.dialog_control_point, null),
        LatLng(marker.position.latitude, marker.position.longitude),
        0
    ) {

    /**
     * Read at click time, so setListener may be called after construction.
     */
    private var mListener: OnInfoWindowClickListener? = null

    init {
        val contentView = getView()
        val tvInfoName = contentView.findViewById<TextView>(R.id.tv_info_name)
        val delete = contentView.findViewById<LinearLayout>(R.id.delete)
        val replace = contentView.findViewById<LinearLayout>(R.id.replace)
        val edit = contentView.findViewById<LinearLayout>(R.id.edit)

        //设置各个点击事件和布局上所带的文本
        tvInfoName.text = marker.title
        delete.setOnClickListener {
            if (mListener != null) {
                // The safe cast yields a null row when extra info is missing or the stored value
                // is not a Row.
                mListener!!.butDeleteListener(marker,marker.extraInfo?.getSerializable("data") as? PointListVO.Row)
            }
        }

        replace.setOnClickListener {
            if (mListener != null) {
                mListener!!.butReplaceListener(marker,marker.extraInfo?.getSerializable("data") as? PointListVO.Row)
            }
        }

        edit.setOnClickListener {
            if (mListener != null) {
                mListener!!.butEditListener(marker,marker.extraInfo?.getSerializable("data") as? PointListVO.Row)
            }
        }

    }

    fun setListener(listener: OnInfoWindowClickListener){
        mListener = listener
    }

    interface OnInfoWindowClickListener {

        fun butDeleteListener(marker: Marker, row: PointListVO.Row?)

        fun butReplaceListener(marker: Marker, row: PointListVO.Row?)

        fun butEditListener(marker: Marker, row: PointListVO.Row?)


    }
}
