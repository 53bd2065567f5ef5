/*
 * Shows a screen for editing six service addresses held by UrlConfigManager. On creation it shows
 * and then clears any error stored by UrlConfigManager, makes the status bar transparent, and
 * fills each field from the current config. Tapping an environment preset in a horizontal list
 * overwrites all six fields with that preset's values. Nothing is stored until the commit button
 * passes the field text to UrlConfigManager.save and then invokes the restart listener, if one is
 * set.
 */
package com.quavivio.changehost

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.changehost.R
import com.google.android.material.textfield.TextInputEditText

class ChangeHostActivity : ComponentActivity() {

    /**
     * One lazily created toast is reused for every preset tap, and onDestroy cancels it.
     */
    val toast by lazy {
        Toast.makeText(this, "自动填写成功", Toast.LENGTH_SHORT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_change_host)
        // The error notice is shown only when UrlConfigManager holds a non-empty message, and
        // removeErrorInfo is called right after it is displayed.
        val errorInfo = UrlConfigManager.errorInfo
        if (!errorInfo.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_error_info).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_error_info).text = "上次设置格式有误发生异常\n$errorInfo"
            UrlConfigManager.removeErrorInfo()
        }

        // The status bar colour and layout flags are applied only on API 21 and above. The layout
        // flags let the content extend under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            with(window) {
                // 透明状态栏，内容延伸到状态栏下方
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
            }
        }

        // Fields start from the stored values, so committing without edits passes the same values
        // back to save.
        findViewById<TextInputEditText>(R.id.et_base_url).setText(UrlConfigManager.baseUrl)
        findViewById<TextInputEditText>(R.id.et_h5_url).setText(UrlConfigManager.baseH5Url)
        findViewById<TextInputEditText>(R.id.et_base_business).setText(UrlConfigManager.baseBusinessUrl)
        findViewById<TextInputEditText>(R.id.et_collect_h5).setText(UrlConfigManager.collectH5Url)
        findViewById<TextInputEditText>(R.id.et_custom_api).setText(UrlConfigManager.customApi)
        findViewById<TextInputEditText>(R.id.et_hmhj_h5).setText(UrlConfigManager.hmhjH5Url)

        // The presets appear in the order they are added here. The click listener uses only the
        // tapped bean, not its position.
        val adapter  = SwitchEnvironmentAdapter()
        adapter.setData(arrayListOf<EnvironmentBean>().apply {
            add(EnvironmentBeanConstant.localhost)
            add(EnvironmentBeanConstant.test)
            add(EnvironmentBeanConstant.sit)
            add(EnvironmentBeanConstant.uat)
            add(EnvironmentBeanConstant.release)
        })
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setOnItemClickListener(object : SwitchEnvironmentAdapter.OnItemClickListener{
            override fun onClickItem(position: Int, data: EnvironmentBean) {
                toast.show()
                with(data) {
                    findViewById<TextInputEditText>(R.id.et_h5_url).setText(h5Url)
                    findViewById<TextInputEditText>(R.id.et_base_url).setText(baseUrl)
                    findViewById<TextInputEditText>(R.id.et_base_business).setText(baseBusinessUrl)
                    findViewById<TextInputEditText>(R.id.et_collect_h5).setText(collectH5Url)
                    findViewById<TextInputEditText>(R.id.et_custom_api).setText(customApi)
                    findViewById<TextInputEditText>(R.id.et_hmhj_h5).setText(hmhjH5Url)
                }
            }
        })

        // The arguments must keep save's order: base, H5, business, collect H5, custom API, hmhj
        // H5. Each string template turns the field's Editable into a plain String.
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            UrlConfigManager.save(
                "${findViewById<TextInputEditText>(R.id.et_base_url).text}",
                "${findViewById<TextInputEditText>(R.id.et_h5_url).text}",
                "${findViewById<TextInputEditText>(R.id.et_base_business).text}",
                "${findViewById<TextInputEditText>(R.id.et_collect_h5).text}",
                "${findViewById<TextInputEditText>(R.id.et_custom_api).text}",
                "${findViewById<TextInputEditText>(R.id.et_hmhj_h5).text}")
            Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show()
            // The safe call means nothing happens after the success toast when no restart listener
            // has been registered.
            UrlConfigManager.restartListener?.invoke()
        }
    }

    /**
     * Because toast is lazy, this call creates the toast if no preset was ever tapped, then
     * cancels it.
     */
    override fun onDestroy() {
        super.onDestroy()
        toast.cancel()
    }
}
