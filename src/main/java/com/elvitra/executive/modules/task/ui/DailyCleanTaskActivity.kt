/*
 * Daily clean task screen that only gives BaseActivity its layout; initView is empty, so nothing
 * else is set up.
 */
package com.elvitra.executive.modules.task.ui

import android.os.Bundle

import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R

class DailyCleanTaskActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int = R.layout.activity_daily_task
}
