/*
 * Builds a one-text-view adapter on a RecyclerView inside a blank activity and walks it through
 * the paging states. After each change it forces a full measure, layout and looper idle, so rows
 * bind and the load-more row can fire. The request count is the check: 0 while empty, 1 after the
 * first data, still 1 after a relayout, 2 after loadMoreComplete, and still 2 after loadMoreEnd.
 */
package com.syvara.core.app.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvara.core.R
import com.syvara.core.app.loadmore.CustomLoadMoreView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The paging rule of the list screens: the load-more row asks for the next page once when it comes
 * into view, again after loadMoreComplete, and never after loadMoreEnd; an empty list shows the
 * empty view; a tap on an item reaches the item listener with its position.
 */
@RunWith(RobolectricTestRunner::class)
class BaseQuickAdapterTest {

    /**
     * Each row is a bare TextView. Its id, load_more_load_end_view from the core R, is where
     * convert writes the item's text.
     */
    private class RowAdapter : BaseQuickAdapter<String, BaseViewHolder>(null) {
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int) =
            createBaseViewHolder(TextView(parent.context).apply { id = R.id.load_more_load_end_view })

        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.load_more_load_end_view, item)
        }
    }

    /**
     * These fields are built fresh for each test, since JUnit makes a new instance per test
     * method.
     */
    private val context = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        .also { context.setContentView(it) }

    private fun layout() {
        // Exact 1000x4000 specs give the list room to lay out every row, the load-more row
        // included, so that row comes into view and can fire.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLoadMoreRowAsksForOnePageAtATimeUntilTheEnd() {
        val adapter = RowAdapter()
        adapter.bindToRecyclerView(list)
        adapter.setEmptyView(View(context))
        var requests = 0
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { requests++ }, list)
        adapter.loadMoreView = CustomLoadMoreView()
        val clicked = mutableListOf<Int>()
        adapter.setOnItemClickListener { _, _, position -> clicked += position }
        layout()
        // With no data the only row is the empty view, and no load-more request has fired.
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0))
        assertEquals(0, requests)

        adapter.setNewData(mutableListOf("a", "b"))
        layout()
        assertEquals(1, requests)
        // A second layout with the load-more row still in view does not ask again before
        // loadMoreComplete.
        layout()
        assertEquals(1, requests)

        adapter.addData(listOf("c"))
        adapter.loadMoreComplete()
        layout()
        assertEquals(2, requests)

        adapter.loadMoreEnd()
        layout()
        assertEquals(2, requests)
        // 4 = three data rows plus the load-more row, which is still counted after loadMoreEnd.
        assertEquals(4, adapter.itemCount)

        // Position 1 is the second data row, "b", as no header precedes the data.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf(1), clicked)
        assertEquals("b", (list.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text.toString())
    }
}
