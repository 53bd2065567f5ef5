/*
 * Shows a Baidu map of the workers currently on site for one community key. initView reads the
 * fragment arguments, sets up the header, subscribes to the view model's LiveData and then
 * requests the worker list; the header's right button sends the same request again. Each
 * successful response clears the map, adds one labelled marker per row that has coordinates, and
 * after a short delay fits the camera to those points plus the user's own location. A null or
 * failed response shows a toast and closes the fragment. Tapping a marker opens that worker's
 * page, using the row stored in the marker's extra bundle.
 */
package com.elvitra.executive.modules.quality.ui.fragment

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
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
import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.R
import com.elvitra.executive.base.BaseBaiDuMapFragment
import com.elvitra.executive.data.bean.quality.WorkerOnlineVO
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.quality.model.QualityControlViewModel
import com.elvitra.executive.modules.quality.model.QualityControlViewModelFactory
import com.elvitra.executive.modules.quality.ui.HomePageActivity
import com.elvitra.executive.widget.view.HeaderBar
import de.hdodenhof.circleimageview.CircleImageView
import java.lang.ref.WeakReference

/**
 * describe :云监工当前在场工人地图页
 */
class CloudMonitoringMapFragment : BaseBaiDuMapFragment() {
    companion object {
        fun getInstance(): CloudMonitoringMapFragment {
            return CloudMonitoringMapFragment()
        }

        const val EXTRA_PRIMARY_KEY = "primaryKey"
        const val EXTRA_KEY_TITLE = "title" //标题
    }

    /**
     * Goes through requireView, so it must only be called while the fragment's view exists;
     * otherwise it throws.
     */
    override fun getMap(): TextureMapView {
        return requireView().findViewById(R.id.map_quality_control)
    }

    private val loadingViewLiveData = MutableLiveData<Boolean>()
    private var communityKey = ""
    /**
     * Created on first use. The factory receives loadingViewLiveData so the view model can switch
     * the loading indicator that subscribeUI observes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, QualityControlViewModelFactory(loadingViewLiveData))
            .get(QualityControlViewModel::class.java)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        // If the argument is missing, an empty key is used and is still sent to workerOnline.
        communityKey = arguments?.getString(EXTRA_PRIMARY_KEY, "") ?: ""

        //标题
        requireView().findViewById<HeaderBar>(R.id.header).setTitleText(arguments?.getString(
            EXTRA_KEY_TITLE,""
        ) ?: "")

        requireView().findViewById<HeaderBar>(R.id.header).setRightText("刷新")

        initOnClickListener()

        //埋点
        EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "onlineWorkerPageView")

        // Observers are registered before the first request is sent.
        subscribeUI()
        viewModel.workerOnline(communityKey)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let {
            try {
                // Exceptions are swallowed so that a Glide teardown failure cannot break view
                // destruction.
                Glide.with(it).onDestroy()
            } catch (e: Exception) {
            }
        }
    }


    private fun initOnClickListener() {
        requireView().findViewById<HeaderBar>(R.id.header).setRightClick {
            viewModel.workerOnline(communityKey)
        }
        // A tap on a worker's marker opens that worker's page.
        getMap().map.setOnMarkerClickListener {
            (it.extraInfo?.getSerializable("data") as? WorkerOnlineVO.Row)?.let { data ->
                HomePageActivity.start(this, data, communityKey)
            }
            // Returning true marks the click as consumed, even for markers whose bundle holds no
            // row.
            true
        }
    }

    private fun subscribeUI() {
        viewModel.workerOnlineLiveData.observe(this, object : Observer<BaseResponse<WorkerOnlineVO>> {
            override fun onChanged(t: BaseResponse<WorkerOnlineVO>?) {
                if (t == null) {
                    showToast("加载失败")
                    finishFragment()
                    return
                }

                if (!t.isSuccess()) {
                    showToast(t.message)
                    finishFragment()
                    return
                }

                // If data or rows is null, the map is not cleared, so markers from an earlier load
                // stay visible.
                t.data?.let {
                    it.rows?.let { rows ->
                        addWorkOnlineMarker(rows)
                    }
                }

            }

        })

        loadingViewLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(show: Boolean?) {
                // The !! means a null value posted to loadingViewLiveData would throw here.
                if (show!!) {
                    showLoading("")
                } else {
                    hideLoading()
                }
            }

        })
    }

    //初始化添加Maker
    private fun addWorkOnlineMarker(rows: MutableList<WorkerOnlineVO.Row>) {
        // Clearing all overlays first makes a refresh replace the old markers instead of adding
        // duplicates.
        getMap().map.clear()

        for (item in rows) {
            // Rows are skipped when either coordinate is null or equals Double.MIN_VALUE. Note
            // that Double.MIN_VALUE is the smallest positive double, not the most negative one.
            if (item.latituding == null
                || item.longituding == null
                || item.latituding == Double.MIN_VALUE
                || item.longituding == Double.MIN_VALUE
            ) {
                continue
            }
            addWorkOnlineMarker(item)
        }

        val latLngList = ArrayList<LatLng>()

        // Uses the same filter as the loop above, so the camera bounds cover exactly the markers
        // that were drawn.
        for (item in rows) {
            if (item.latituding == null
                || item.longituding == null
                || item.latituding == Double.MIN_VALUE
                || item.longituding == Double.MIN_VALUE
            ) {
                continue
            }
            latLngList.add(LatLng(item.latituding!!, item.longituding!!))
        }

        // Runs 200 ms later, and only if the fragment is still added, because it may have been
        // detached in the meantime.
        getMap().postDelayed({
            if (!isAdded) {
                return@postDelayed
            }
            val myData = myLocationData
            // The own location counts only if at least one coordinate differs from 0 by 1e-6 or
            // more. For example, (0, 0) is treated as no fix, while (0, 116.4) is included.
            if (myData != null && (Math.abs(myData.latitude - 0) >= 0.000001 || Math.abs(myData.longitude - 0) >= 0.000001)) {
                latLngList.add(LatLng(myData.latitude, myData.longitude))
            }
            isFirstLoc = false
            animateCamera(latLngList)
        }, 200)

    }

    //添加marker
    private fun addWorkOnlineMarker(item: WorkerOnlineVO.Row) {
        val baiduMap = getMap().map
        if (item.latituding == null || item.longituding == null) {
            return
        }

        val view = View.inflate(activity, R.layout.marker_worker_oline, null)

        // The !! cannot fail here because of the null check above.
        val ll = LatLng(item.latituding!!, item.longituding!!)

        val option = MarkerOptions()
        option.position(ll)
        option.draggable(false)

        val bundle = Bundle()
        // Stored under "data", which is the key the marker click listener reads back.
        bundle.putSerializable("data", item)
        option.extraInfo(bundle)

        view.findViewById<CircleImageView>(R.id.iv_img).setImageResource(R.drawable.icon_cloud_monitoring_head)
        view.findViewById<TextView>(R.id.tv_text).text = item.userName

        // fromView turns the inflated view into a bitmap, so the default head image and the name
        // are fixed in the icon. Changing the view later does not update the marker.
        option.icon(BitmapDescriptorFactory.fromView(view))
        option.visible(true)

        val marker = baiduMap?.addOverlay(option) as Marker


    }

    //把全部的点移动到可视区域
    private fun animateCamera(latLngList: MutableList<LatLng>) {
        val builder: LatLngBounds.Builder = LatLngBounds.Builder()
        latLngList.forEach { item ->
            builder.include(item)
        }

        // Resources require the fragment to be attached, so the camera move is skipped once it is
        // not.
        if (!isAdded) {
            return
        }

        // The bounds are padded in pixels: 15dp on each side, 80dp at the top and 30dp at the
        // bottom, so the markers stay clear of the screen edges.
        val left: Int = resources.getDimension(R.dimen.dp_15).toInt()
        val right: Int = resources.getDimension(R.dimen.dp_15).toInt()
        val top: Int = resources.getDimension(R.dimen.dp_80).toInt()
        val bottom: Int = resources.getDimension(R.dimen.dp_30).toInt()
        getMap().map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), left, top, right, bottom))

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_quality_map
    }

    /**
     * A Glide target that rebuilds a marker's icon from a loaded drawable and the user name. It
     * holds the activity and the marker weakly, so a pending load does not keep them alive; once
     * the activity is gone, a finished load does nothing.
     */
    class MySimpleTarget(activity: Activity, marker: Marker, val userName: String) :
        SimpleTarget<Drawable>() {
        private val activityWeak: WeakReference<Activity> = WeakReference(activity)
        private val markerWeak: WeakReference<Marker> = WeakReference(marker)

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val activity = activityWeak.get()
            if (activity != null) {
                val view = View.inflate(activity, R.layout.marker_worker_oline, null)
                view.findViewById<TextView>(R.id.tv_text).text = userName
                view.findViewById<CircleImageView>(R.id.iv_img).setImageDrawable(resource)
                // If the marker has already been collected, the `?.` skips the icon update.
                markerWeak.get()?.icon = BitmapDescriptorFactory.fromView(view)
            }
        }
    }

}
