/*
 * Builds a centred dialog with a title and a list of plain strings, and passes item clicks to a
 * listener the caller supplies. The content view is only inflated in onCreate. Data and the click
 * listener go straight to an adapter created on first use, so both chained setters work before the
 * dialog is shown. When the dialog is created, initView attaches that same adapter to the list.
 */
package com.elvitra.executive.widget

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.App
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DeviceUtils
import com.elvitra.executive.R
import kotlinx.android.synthetic.main.dialog_quality_list.*

class QualityListDialog(context: FragmentActivity, title: String) :
    Dialog(context, R.style.DialogStyle) {
    var title: String = title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

        val window = window
        if (window != null) {
            if (window.decorView != null)
                // Clearing the decor view's padding lets the width set below apply to the content
                // edge to edge.
                window.decorView.setPadding(0, 0, 0, 0)

            val attributes = window.attributes
            window.setGravity(Gravity.CENTER)
            // The width is 80% of the screen width, truncated to whole pixels: a screen 1080
            // pixels wide gives 864.
            attributes.width = (DeviceUtils.getScreenWidth(App.getInstance().context) * 0.8).toInt()
            attributes.width
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }
    }

    fun initView() {
        setContentView(R.layout.dialog_quality_list)
        tv_title.text = title
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Reading adapter here creates it if setNewData or setOnItemClickListener has not already
        // done so.
        recyclerView.adapter = adapter
    }

    private val adapter: RecyclerViewAdapter by lazy { RecyclerViewAdapter() }

    // Returns the dialog itself so calls can be chained after the constructor.
    fun setNewData(data: List<String>): QualityListDialog {
        adapter.setNewData(data)
        return this
    }

    fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener?): QualityListDialog {
        adapter.setOnItemClickListener(listener)
        return this
    }

    private inner class RecyclerViewAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.dialog_quality_list_dialog_item) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tv_text, item)
        }
    }

}
