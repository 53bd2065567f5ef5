/*
 * Shows a Baidu map of online workers, a fixed four-page pager and a horizontal strip of sample
 * drawable thumbnails that swap into a large preview when tapped. initView builds the static UI
 * and then calls subscribeUI. subscribeUI observes the view model's worker result and passes
 * successful rows to addWorkOnlineMarker(list). That method clears the map and adds one marker per
 * located row. After 200 ms it adds the device location and fits the camera around all points.
 * Each marker starts with a default image, and MySimpleTarget later redraws it with the avatar
 * loaded through ImageLoader.
 */
package com.elvitra.executive.modules.task.ui.patrol

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.base.BaseBaiDuMapFragment
import com.elvitra.executive.data.bean.quality.WorkerOnlineVO
import com.elvitra.executive.modules.quality.model.QualityControlViewModel
import com.elvitra.executive.modules.quality.model.QualityControlViewModelFactory
import com.elvitra.executive.modules.task.adapter.PatrolPointsImagesAdapter
import com.elvitra.executive.widget.view.HeaderBar
import de.hdodenhof.circleimageview.CircleImageView
import java.lang.ref.WeakReference
import kotlin.math.abs

class PatrolPointsPhotoRecordFragment : BaseBaiDuMapFragment() {

    /**
     * Looks up map_view on every call through requireView, so it works only while the fragment's
     * view exists.
     */
    override fun getMap(): TextureMapView {
        return requireView().findViewById(R.id.map_view)
    }

    /**
     * Handed to the view model factory so the view model can toggle it. subscribeUI observes it to
     * show or hide the loading indicator.
     */
    private val loadingViewLiveData = MutableLiveData<Boolean>()

    /**
     * Created on first access, which is in subscribeUI, and scoped to this fragment through
     * ViewModelProviders.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(
            this,
            QualityControlViewModelFactory(
                loadingViewLiveData
            )
        )
            .get(QualityControlViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.fragment_patrol_points_photo_record

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        requireView().findViewById<HeaderBar>(R.id.header).setTitleText("巡逻点拍照记录")
        initOnClickListener()

        val viewPager =
            requireView().findViewById<ViewPager>(R.id.viewpager_circle_number)

        // Always four pages, each a freshly inflated item_circle_number. The inflated view is also
        // the key returned by instantiateItem, so isViewFromObject matches a page by comparing it
        // with its own view.
        viewPager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, o: Any): Boolean {
                return view == o
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(activity).inflate(
                    R.layout.item_circle_number,
                    container,
                    false
                )
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun getCount(): Int {
                return 4
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view_images).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val adapter = PatrolPointsImagesAdapter()
        adapter.bindToRecyclerView(requireView().findViewById(R.id.recycler_view_images))

        // The items are drawable resource ids, and repeats are allowed. The click handler reads
        // them back as numbers to show the full image.
        val list = arrayOf(
            R.drawable.ic_launcher,
            R.drawable.ic_place_holder,
            R.drawable.ic_disinfection_water,
            R.drawable.ic_place_holder,
            R.drawable.ic_disinfection_water,
            R.drawable.ic_place_holder,
            R.drawable.ic_disinfection_water
        )
        adapter.setNewData(listOf(*list))

        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
                itemView: View,
                position: Int
            ) {
                // Redrawing every item lets the adapter clear the old highlight and mark the new
                // index in one pass.
                adapter.currentSelectedIndex = position
                adapter.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.recycler_view_images)
                    .smoothScrollToPosition(position)

                // For example, tapping position 1 reads ic_place_holder from the data and shows it
                // in iv_photo_show.
                requireView().findViewById<ImageView>(R.id.iv_photo_show).setImageResource(
                    (adapter.data[position] as Number).toInt()
                )
            }

        }

        subscribeUI()
    }

    /**
     * 释放图片加载资源
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let {
            try {
                Glide.with(it).onDestroy()
            } catch (ex: Exception) {
            }
        }
    }

    private fun subscribeUI() {
        // A null result shows a generic toast and closes the fragment. A failed result shows the
        // server message and closes it. A success with null data or null rows draws nothing and
        // leaves the map as it was.
        viewModel.workerOnlineLiveData.observe(this, Observer {
            if (it == null) {
                showToast("加载失败")
                finishFragment()
                return@Observer
            }

            if (!it.isSuccess) {
                showToast(it.message)
                finishFragment()
                return@Observer
            }

            it.data?.let { t ->
                t.rows?.let { datas -> addWorkOnlineMarker(datas) }
            }
        })

        loadingViewLiveData.observe(this, Observer {
            if (it) showLoading("") else hideLoading()
        })
    }

    private fun addWorkOnlineMarker(datas: List<WorkerOnlineVO.Row>) {
        // Clearing first removes all existing overlays, so each new result replaces the old
        // markers instead of stacking on them.
        getMap().map.clear()

        datas.forEach {
            addWorkOnlineMarker(it)
        }

        // Uses the same null checks as the per-row method, so a row missing either coordinate gets
        // no marker and is also left out of the camera bounds.
        val points: MutableList<LatLng> = mutableListOf()
        datas.forEach {
            if (it.latituding != null && it.longituding != null) {
                points.add(LatLng(it.latituding!!, it.longituding!!))
            }
        }

        // The runnable reads myLocationData when it runs, not when it is posted. It returns early
        // if the fragment was detached or lost its view during the 200 ms wait.
        requireView().findViewById<TextureMapView>(R.id.map_view).postDelayed(
            object : Runnable {
                override fun run() {
                    if (!isAdded || view == null) return
                    val location = myLocationData
                    location?.let {
                        // 经纬度都接近 0 时视为无效定位
                        if (!(abs(it.latitude - 0.0) < 1e-6 && abs(it.longitude - 0.0) < 1e-6)) {
                            points.add(LatLng(it.latitude, it.longitude))
                        }
                    }
                    isFirstLoc = false
                    animateCamera(points)
                }

            }, 200
        )
    }


    /**
     * Returns without adding a marker when either coordinate is null.
     * BitmapDescriptorFactory.fromView captures the view as it looks at that moment, so the avatar
     * that arrives later cannot update this view. Instead, MySimpleTarget builds a new view and
     * replaces the marker's icon.
     */
    private fun addWorkOnlineMarker(item: WorkerOnlineVO.Row) {
        val map = getMap().map
        item.latituding ?: return
        item.longituding ?: return

        activity?.apply {
            val view = View.inflate(this, R.layout.marker_worker_oline, null)

            val ll = LatLng(item.latituding!!, item.longituding!!)
            //构建MarkerOption，用于在地图上添加Marker
            val option = MarkerOptions()
            option.position(ll)
            option.draggable(false)
            val bundle = Bundle()
            // The row is stored under "data" in the marker's extra info so it can be read back
            // from the marker.
            bundle.putSerializable("data", item)
            option.extraInfo(bundle)
            view.findViewById<CircleImageView>(R.id.iv_img).setImageResource(
                R.drawable.bg_defaut
            )
            view.findViewById<TextView>(R.id.tv_text).text = item.userName
            option.icon(BitmapDescriptorFactory.fromView(view))
            option.visible(true)
            //在地图上添加Marker，并显示
            val marker = map?.addOverlay(option) as Marker


            // The load target receives the marker and the name, with an empty string when the name
            // is null, so it can rebuild the icon with the same text.
            val url = item.userAvatar
            activity?.let {
                ImageLoader.loadCircleImage(
                    this, url, view.findViewById(R.id.iv_img),
                    MySimpleTarget(
                        it,
                        marker,
                        item.userName ?: ""
                    )
                )
            }
        }
    }

    /**
     * Fits the map to the bounds of every collected point. The padding is 15dp on the left and
     * right, 80dp on top and 30dp at the bottom.
     */
    private fun animateCamera(points: MutableList<LatLng>) {
        val builder: LatLngBounds.Builder = LatLngBounds.Builder()
        for (i in 0 until points.size) {
            builder.include(points[i])
        }
        val unPadd = resources.getDimension(R.dimen.dp_15).toInt()
        val maxBottomPadd = resources.getDimension(R.dimen.dp_30)
        getMap().map.animateMapStatus(
            MapStatusUpdateFactory.newLatLngBounds(
                builder.build(),
                unPadd,
                resources.getDimension(R.dimen.dp_80).toInt(),
                unPadd,
                resources.getDimension(R.dimen.dp_30).toInt()
            )
        )
    }


    private fun initOnClickListener() {

    }


    /**
     * Holds the activity and marker only through weak references, so a pending image load does not
     * keep either one alive.
     */
    class MySimpleTarget(activity: Activity, marker: Marker, val userName: String) :
        SimpleTarget<Drawable>() {
        private val activityWeak: WeakReference<Activity>
        private val markerWeak: WeakReference<Marker>

        init {
            activityWeak = WeakReference(activity)
            markerWeak = WeakReference(marker)
        }

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            // If the activity has been collected, nothing happens. If only the marker has been
            // collected, a view is inflated but no icon is set.
            activityWeak.get()?.let {
                val view = View.inflate(it, R.layout.marker_worker_oline, null)
                view.findViewById<TextView>(R.id.tv_text).text = userName
                view.findViewById<CircleImageView>(R.id.iv_img).setImageDrawable(resource)
                markerWeak.get()?.setIcon(BitmapDescriptorFactory.fromView(view))
            }
        }
    }
}
