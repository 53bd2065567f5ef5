/*
 * An activity whose onCreate inflates views, posts an empty task and creates two dialogs, without
 * calling setContentView or show on any of them. It passes key events to the default dispatch.
 */
package com.elvitra.executive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvitra.executive.widget.MenuDialog;
import com.elvitra.executive.widget.PatrolTaskDialog;

public class MJavaTest extends Activity {
    /**
     * Created in the constructor, so it binds to the looper of the thread that constructs the
     * activity.
     */
    Handler handler;

    public MJavaTest() {
        handler = new Handler();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(this, R.layout.empty_view, null);
        //创建自定义视图
        View view1 = this.getLayoutInflater().inflate(R.layout.empty_view, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view1.setLayoutParams(layoutParams);

        //通过Handler投递一个任务
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

            }
        };
        handler.postAtTime(runnable, 1000);
        //创建对话框
        PatrolTaskDialog patrolTaskDialog = new PatrolTaskDialog(this);
        patrolTaskDialog.setOnPatrolButtonClickListener(new PatrolTaskDialog.DialogButtonClickListener() {
            @Override
            public void onEndConfirmClick() {

            }
        });

        MenuDialog menuDialog = new MenuDialog(this);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int kCode = event.getKeyCode();
        // Back-key down is detected but nothing is done, so every key event, back included,
        // reaches the default dispatch.
        if(kCode == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            if(action == KeyEvent.ACTION_DOWN) {

            }
        }
        return super.dispatchKeyEvent(event);
    }

}
