/*
 * A dialog pinned to the top of the window that shows three lists side by side as cascading
 * levels. The first level holds two fixed entries, and the caller fills the second and third
 * through setSonAdapterData2 and setSonAdapterData3. Every adapter reports clicks to
 * buildingInsideOutsideClick with its level index, which forwards each click to the matching
 * listener callback. The caller is then expected to supply the next level. The background colors
 * shift so that the deepest visible list is white and the lists above it are tinted.
 */
package com.elvitra.executive.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elvitra.executive.R
import com.elvitra.executive.data.bean.main.BuildingVO
import com.elvitra.executive.widget.adapter.BuildingInsideOutsideAdapter

/**
 * dialogMarginTop becomes the window's y offset, measured down from the top edge.
 */
class BuildingInsideOutsideSelectDialog(context: Context, var dialogMarginTop: Int) :
    Dialog(context, R.style.MyDialog), BuildingInsideOutsideAdapter.BuildingInsideOutsideClickListener {

    /**
     * These stay null until onCreate runs. Every later method dereferences them with !!, so it
     * assumes the dialog has already been created.
     */
    var mAdapter1: BuildingInsideOutsideAdapter? = null
    var mAdapter2: BuildingInsideOutsideAdapter? = null
    var mAdapter3: BuildingInsideOutsideAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_inside_outside_select);

        val window: Window? = window;
        // Top gravity combined with lp.y places the dialog dialogMarginTop pixels below the top,
        // spanning the full width.
        val lp: WindowManager.LayoutParams = window!!.attributes;
        lp.gravity = Gravity.TOP;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.y=dialogMarginTop;
        window.attributes = lp;

        val recyclerView1: RecyclerView = findViewById(R.id.recyclerView1)
        recyclerView1.layoutManager = LinearLayoutManager(context)
        // The integer is the level index that the adapter passes back as type in the click
        // callback.
        mAdapter1 = BuildingInsideOutsideAdapter(0)
        recyclerView1.adapter = mAdapter1
        val list: ArrayList<BuildingVO> = ArrayList()
        // The two fixed first-level entries differ in their third constructor argument: the first
        // gets true and the second gets false.
        list.add(BuildingVO("楼外","", true))
        list.add(BuildingVO("楼内","", false))
        mAdapter1!!.setNewData(list)

        val recyclerView2: RecyclerView = findViewById(R.id.recyclerView2)
        recyclerView2.layoutManager = LinearLayoutManager(context)
        mAdapter2 = BuildingInsideOutsideAdapter(1)
        recyclerView2.adapter = mAdapter2

        val recyclerView3: RecyclerView = findViewById(R.id.recyclerView3)
        recyclerView3.layoutManager = LinearLayoutManager(context)
        mAdapter3 = BuildingInsideOutsideAdapter(2)
        recyclerView3.adapter = mAdapter3


        mAdapter1!!.setOnJoinTeamTaskItemClickListener(this)
        mAdapter2!!.setOnJoinTeamTaskItemClickListener(this)
        mAdapter3!!.setOnJoinTeamTaskItemClickListener(this)

    }

    override fun buildingInsideOutsideClick(bean: BuildingVO, type: Int) {

        if(listener!=null){
            // Clicks are dropped entirely when listener is null, including the refresh below.
            // After a callback, that level's list is redrawn.
            when (type) {
                0 -> {
                    listener!!.floorClickBack(bean)
                    mAdapter1!!.notifyDataSetChanged()
                    // Choosing the first fixed entry, matched by its name, empties levels two and
                    // three. Their visibility is left unchanged.
                    if(bean.buildingName == "楼外"){
                        val list = mAdapter2!!.data
                        mAdapter2!!.setNewData(ArrayList())
                        mAdapter3!!.setNewData(ArrayList())
                    }
                }
                1 -> {
                    listener!!.TungClickBack(bean)
                    mAdapter2!!.notifyDataSetChanged()
                }
                2 -> {
                    listener!!.unitClickBack(bean)
                    mAdapter3!!.notifyDataSetChanged()
                }
            }
        }


    }

     /**
      * An empty list hides levels two and three and makes level one white. A non-empty list shows
      * level two and hides level three, since any earlier third level no longer applies. For
      * example, passing three entries shows them in list two on white, with list one tinted.
      */
     fun setSonAdapterData2(list: ArrayList<BuildingVO>) {
        if (list.isEmpty()) {
            findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView3).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            findViewById<RecyclerView>(R.id.recyclerView2).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView3).visibility = View.GONE
            mAdapter2!!.setNewData(list)
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#fbfbfb"))
            findViewById<RecyclerView>(R.id.recyclerView2).setBackgroundColor(Color.parseColor("#ffffff"))
        }

    }

     /**
      * An empty list hides level three and returns to the two-level shading. A non-empty list
      * shows level three, with the shading darkest on list one and white on list three.
      */
     fun setSonAdapterData3(list: ArrayList<BuildingVO>) {

        if (list.isEmpty()) {
            findViewById<RecyclerView>(R.id.recyclerView3).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#fbfbfb"))
            findViewById<RecyclerView>(R.id.recyclerView2).setBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            findViewById<RecyclerView>(R.id.recyclerView3).visibility = View.VISIBLE
            mAdapter3!!.setNewData(list)
            findViewById<RecyclerView>(R.id.recyclerView1).setBackgroundColor(Color.parseColor("#f3f3f3"))
            findViewById<RecyclerView>(R.id.recyclerView2).setBackgroundColor(Color.parseColor("#fbfbfb"))
            findViewById<RecyclerView>(R.id.recyclerView3).setBackgroundColor(Color.parseColor("#ffffff"))
        }

    }
    var listener: BuildingInsideOutsideSelectClickListener? = null

    /**
     * This is the only setter for listener, despite its name.
     */
    fun setOnJoinTeamTaskItemClickListener(listener: BuildingInsideOutsideSelectClickListener) {
        this.listener = listener
    }


    /**
     * Each callback matches one level index: 0 for floorClickBack, 1 for TungClickBack, and 2 for
     * unitClickBack.
     */
    interface BuildingInsideOutsideSelectClickListener{
        fun floorClickBack(bean: BuildingVO)
        fun TungClickBack(bean: BuildingVO)
        fun unitClickBack(bean: BuildingVO)
    }

}
