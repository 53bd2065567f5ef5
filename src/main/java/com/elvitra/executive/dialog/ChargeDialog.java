/*
 * Shows a single-payment receipt in a dialog built from the dialog_charge layout, and lets the
 * user close it or share it as an image. The public constructor keeps the activity, inflates the
 * layout, looks up the views and wires the two click handlers. setData then fills the text views
 * from one ShareDataBean. Sharing captures the ll_item layout as a bitmap, compresses it and hands
 * it to WxShare, so the image shows whatever setData last wrote.
 */
package com.elvitra.executive.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvara.core.app.dialog.AbsDialog;
import com.syvara.core.utils.DateUtils;
import com.elvitra.executive.R;
import com.elvitra.executive.modules.web.requst.ShareWechatRec;
import com.elvitra.executive.share.WxShare;
import com.elvitra.executive.util.ScreenShotsUtils;

public class ChargeDialog extends AbsDialog {
    private RelativeLayout rl_close;
    private TextView tv_share_wx;
    private TextView tv_fymc;
    private TextView tv_je;
    private TextView tv_fkr;
    private TextView tv_sksj;
    private TextView tv_skfs;

    private OnClickButtonListener mOnClickButtonListener;
    private LinearLayout ll_item;
    /**
     * Set only by the public constructor, and used by the share click handler as the context for
     * WxShare.
     */
    private Context activity;

    public ChargeDialog(Activity activity) {
        super(activity);
        this.activity=activity;
        initView();
    }

    protected ChargeDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        setCancelable(true);
        initView();
    }

    /**
     * Runs after super so the dialog exists. setContentView must come before the findViewById
     * calls, and addListener comes last because it uses rl_close and tv_share_wx.
     */
    private void initView() {
        // 设置 View 属性
        setContentView(R.layout.dialog_charge);
        rl_close = findViewById(R.id.rl_close);
        ll_item = findViewById(R.id.ll_item);
        tv_share_wx = findViewById(R.id.tv_share_wx);
        tv_fymc = findViewById(R.id.tv_fymc);
        tv_je = findViewById(R.id.tv_je);
        tv_fkr = findViewById(R.id.tv_fkr);
        tv_sksj = findViewById(R.id.tv_sksj);
        tv_skfs = findViewById(R.id.tv_skfs);
        addListener();
    }

    /**
     * Call only after construction, since it writes into the views looked up in initView. The
     * total gets a 元 suffix by string concatenation, and createTime is formatted through
     * DateUtils.longTime2Time.
     */
    public void setData(ShareWechatRec.ShareDataBean shareDataBean){
        tv_fymc.setText(shareDataBean.getFeeName());
        tv_je.setText(shareDataBean.getTotalAmount()+"元");
        tv_fkr.setText(shareDataBean.getCustomerName());
        tv_sksj.setText(DateUtils.longTime2Time(shareDataBean.getCreateTime()));
        tv_skfs.setText(shareDataBean.getPaymentMethod());
    }

    private void addListener() {
        // 设置监听
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures only the ll_item layout as a bitmap, then compresses it before passing
                // it to WxShare.shareImage.
                Bitmap bitmap = ScreenShotsUtils.compressImage(ScreenShotsUtils.getLinearLayoutBitmap(ll_item));
                WxShare wxShare = new WxShare(activity);
                wxShare.shareImage(bitmap, false);
            }
        });
    }

    /**
     * 点击事件的回调
     */
    public interface OnClickButtonListener {
        void onClickButtonLeft();

        void onClickButtonRight();
    }

}
