/*
 * Hosts the cloud supervision map fragment and passes it the title and primary key. The two start
 * helpers check that the key is not empty and show a toast in place of opening the page if it is.
 * initView copies both extras into the fragment's arguments under the same keys. Page timing is
 * reported in the resume/pause pair and in onStop.
 */
package com.elvitra.executive.modules.quality.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.quality.ui.fragment.CloudMonitoringMapFragment

class CloudMonitoringMapActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_points
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Either extra may be null; both are passed on to the fragment unchanged.
        val title: String? = intent.getStringExtra(EXTRA_KEY_TITLE)
        val primaryKey = intent.getStringExtra(EXTRA_PRIMARY_KEY)
        val fragment = CloudMonitoringMapFragment()
        val bundle = Bundle()
        bundle.putString(EXTRA_PRIMARY_KEY, primaryKey)
        bundle.putString(EXTRA_KEY_TITLE, title)
        fragment.arguments = bundle
        // Replace swaps out any fragment already in the frame.
        supportFragmentManager.beginTransaction().replace(R.id.frame_layout, fragment).commit()
    }


    override fun onResume() {
        super.onResume()
        // Begin and end run in onResume and onPause, so each visible period is tracked as one page
        // view.
        EventTrackerFactory.getInstance().trackBeginPage(this, "云监督")
    }

    override fun onPause() {
        super.onPause()
        EventTrackerFactory.getInstance().trackEndPage(this, "云监督")
    }
    override fun onStop() {
        super.onStop()
        // This runs after onPause, so it reports visitDurationTime along with the tracking above.
        EventTrackingManager.pageVisitEvent("id_cloud_supervision", "云监督", visitDurationTime)
    }

    companion object {
        const val EXTRA_PRIMARY_KEY = "primaryKey"
        const val EXTRA_KEY_TITLE = "title"
        /**
         * Caller must pass a non-empty primaryKey; both null and "" fail the check and nothing is
         * started.
         */
        fun start(activity: Activity, title: String?, primaryKey: String?) {
            if (TextUtils.isEmpty(primaryKey)) {
                ToastUtils.showToast(MyApplication.getContext(), "primaryKey不能为空")
                return
            }
            val intent = Intent(activity, CloudMonitoringMapActivity::class.java)
            intent.putExtra(EXTRA_KEY_TITLE, title)
            intent.putExtra(EXTRA_PRIMARY_KEY, primaryKey)
            activity.startActivity(intent)
        }

        /**
         * Works like the Activity overload but starts the page through the fragment.
         */
        fun start(fragment: Fragment, title: String?, primaryKey: String?) {
            if (TextUtils.isEmpty(primaryKey)) {
                ToastUtils.showToast(MyApplication.getContext(), "primaryKey不能为空")
                return
            }
            val intent = Intent(fragment.activity, CloudMonitoringMapActivity::class.java)
            intent.putExtra(EXTRA_KEY_TITLE, title)
            intent.putExtra(EXTRA_PRIMARY_KEY, primaryKey)
            fragment.startActivity(intent)
        }
    }
}
