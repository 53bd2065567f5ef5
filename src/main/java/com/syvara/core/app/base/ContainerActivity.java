package com.syvara.core.app.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.syvara.core.R;

/**
 * A screen that only hosts a fragment: the class named by the extra "fragment", with the extra
 * "bundle" as its arguments.
 */
public class ContainerActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String fragmentName = getIntent().getStringExtra("fragment");
        if (savedInstanceState != null || fragmentName == null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentName);
        fragment.setArguments(getIntent().getBundleExtra("bundle"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_content, fragment).commit();
    }
}
