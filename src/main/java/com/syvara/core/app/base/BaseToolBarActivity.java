package com.syvara.core.app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.syvara.core.R;

/**
 * A screen under a title bar: back arrow, title, a right text and a right icon (both hidden until
 * used) and a divider. The subclass layout goes below the bar.
 */
public abstract class BaseToolBarActivity extends BaseActivity {

    public TextView tvToolbarRight;
    public ImageView ivToolbarRight;
    private TextView tvToolbarTitle;
    private View vToolbarDivider;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_toolbar);
        FrameLayout content = findViewById(R.id.fl_base_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarRight = findViewById(R.id.tv_toolbar_right);
        ivToolbarRight = findViewById(R.id.iv_toolbar_right);
        vToolbarDivider = findViewById(R.id.v_toolbar_divider);
        findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> onBackPressed());
    }

    public void initTitleBar(@StringRes int titleRes) {
        tvToolbarTitle.setText(titleRes);
    }

    public void initTitleBar(String title) {
        tvToolbarTitle.setText(title);
    }

    public void toolbarDividerShow(boolean show) {
        vToolbarDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
