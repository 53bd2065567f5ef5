/*
 * Builds a centred, title-less dialog about install permission and routes its two buttons to a
 * callback. The public method inflates its layout into a window from the private centred factory.
 * It wires each button to dismiss and then call one callback method, then shows the dialog and
 * returns it. A second private factory makes a full-width window pinned to the bottom, with an
 * entry animation and a gap below it.
 */
package com.elvitra.app.upgrade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvitra.app.upgrade.R;

/**
 * Dialog创建辅助工具类
 */
public class DialogHelper {


	/**
	 * 安装权限授权提示对话框
	 */
	public static Dialog openInstallPermissionHintDialog(Activity activity, final IOpenInstallPermissionCallback callback) {
		// A null activity returns null before anything is built, so callers must handle a null
		// dialog.
		if (activity == null) {
			return null;
		}
		// Any exception while inflating, finding a button id or showing is swallowed and reported
		// as a null return.
		try {
			final Dialog dialog = getDialog(activity);
			View dialogView = View.inflate(activity, R.layout.dialog_open_install_permission, null);
			dialog.setContentView(dialogView);

			dialog.findViewById(R.id.tv_dialog_left_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the callback runs. With a null callback, the
					// button only dismisses.
					dialog.dismiss();
					if (callback != null) {
						callback.toInstall();
					}
				}
			});

			dialog.findViewById(R.id.tv_dialog_right_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (callback != null) {
						callback.toOpenPermission();
					}
				}
			});

			dialog.show();
			return dialog;
		} catch (Exception e) {
			return null;
		}
	}

	private static Dialog getBottomDialogByWidthAndHeight(Activity activity, int bottomGapPx) {
		Dialog dialog = new Dialog(activity, R.style.dialog_no_title_style);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_bottom_in_anim_style); //设置弹出动画
		window.getDecorView().setPadding(0, 0, 0, bottomGapPx); // 清除左、上、右边距，底部留出间隙
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
		return dialog;
	}

	private static Dialog getDialog(Activity activity) {
		Dialog dialog = new Dialog(activity, R.style.dialog_no_title_style);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
		return dialog;
	}


	/**
	 * The left button calls toInstall and the right button calls toOpenPermission.
	 */
	public interface IOpenInstallPermissionCallback {

		void toInstall();

		void toOpenPermission();
	}

}
