/*
 * Hosts one ClockInFragment, placed into frame_layout with replace so a repeated initView swaps
 * the fragment rather than stacking another copy.
 */
package com.elvitra.executive.modules.punch

import android.os.Bundle
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R

class ClockInActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        supportFragmentManager.beginTransaction().replace(R.id.frame_layout,
            ClockInFragment()
        ).commit()
    }

    override fun getLayoutId() = R.layout.activity_points

}
