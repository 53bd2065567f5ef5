/*
 * A spinner dialog with an optional message, built only through the Builder. create() inflates the
 * layout, fills in or hides the message, and applies the two cancel flags to a new dialog.
 */
package com.syvara.core.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvara.core.R;

/**
 * 加载中对话框：转圈 + 一行提示文字，由 Builder 创建
 */
public class LoadingDialog extends android.app.Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CoreDialogStyle);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * By default the back key cancels it, but a touch outside does not.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // Each create() call makes a separate dialog, so one builder can produce several with
            // the same settings.
            LoadingDialog dialog = new LoadingDialog(context);
            View view = View.inflate(context, R.layout.core_dialog_loading, null);
            TextView tvMessage = view.findViewById(R.id.tv_loading_message);
            // A null or empty message hides the text line, so only the spinner shows.
            if (TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setText(message);
            }
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
