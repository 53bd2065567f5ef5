package com.elvitra.executive.widget

import android.app.Activity
import com.syvara.core.app.dialog.AbsDialog

/**
 * 菜单对话框（MJavaTest 只创建它）
 */
class MenuDialog(activity: Activity) : AbsDialog(activity)
