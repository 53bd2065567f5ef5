/*
 * Shows environment presets by name and passes the tapped preset and its position to a single
 * listener. setData replaces the adapter's own list and redraws every row.
 */
package com.quavivio.changehost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.changehost.R

/** The row of environment presets; a click hands the preset to the listener. */
class SwitchEnvironmentAdapter : RecyclerView.Adapter<SwitchEnvironmentAdapter.ViewHolder>() {

    private val data = arrayListOf<EnvironmentBean>()

    private var listener: OnItemClickListener? = null

    /**
     * Copies the entries into the adapter's list, so later changes to the caller's list do not
     * show here.
     */
    fun setData(list: ArrayList<EnvironmentBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_switch_environment, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        holder.name.text = bean.name
        // The preset is the one bound to this row, while the position is read at click time and
        // can be RecyclerView.NO_POSITION during pending updates.
        holder.itemView.setOnClickListener { listener?.onClickItem(holder.adapterPosition, bean) }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
    }

    interface OnItemClickListener {
        fun onClickItem(position: Int, data: EnvironmentBean)
    }
}
