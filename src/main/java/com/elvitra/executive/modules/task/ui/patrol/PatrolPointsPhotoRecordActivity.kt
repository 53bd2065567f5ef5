/*
 * Hosts a PatrolPointsPhotoRecordFragment, placing a new instance into frame_layout with a replace
 * transaction each time initView runs.
 */
package com.elvitra.executive.modules.task.ui.patrol

import android.os.Bundle
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R

class PatrolPointsPhotoRecordActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_patrol_points_photo_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_layout, PatrolPointsPhotoRecordFragment()).commit()
    }
}
