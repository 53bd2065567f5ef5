/*
 * Screen that shows system messages: getLayoutId supplies activity_sys_msg, and initView puts a
 * new SystemMsgFragment into its fl_container view, replacing any fragment already there.
 */
package com.elvitra.executive.modules.me.ui;

import android.os.Bundle;

import com.syvara.core.app.base.BaseActivity;
import com.elvitra.executive.R;

/**
 * <p>类说明：系统消息</p>
 *
 */
public class SystemMsgActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new SystemMsgFragment()).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sys_msg;
    }
}
