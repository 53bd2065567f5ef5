/*
 * Shows a multi-line payment receipt in a dialog inflated from dialog_fees, and lets the user
 * close it or share the receipt as an image. The public constructor stores the activity and runs
 * initView, which inflates the layout, looks up every view and then attaches the click handlers.
 * setData fills the header fields and rebuilds ll_payment_detail with one inflated
 * dialog_fees_item row per payment-detail entry. It hides a row's price or amount line when that
 * value is zero, and hides the payer line when the payer is empty. The share handler captures
 * ll_item as a bitmap, compresses it and passes it to WxShare.
 */
package com.elvitra.executive.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvara.core.app.dialog.AbsDialog;
import com.syvara.core.utils.DateUtils;
import com.elvitra.executive.R;
import com.elvitra.executive.modules.web.requst.ShareWechatRec;
import com.elvitra.executive.share.WxShare;
import com.elvitra.executive.util.ScreenShotsUtils;

import java.util.ArrayList;
import java.util.List;

public class FeesDialog extends AbsDialog {
    private RelativeLayout rl_close;
    private TextView tv_skr;
    private TextView tv_sksj;
    private TextView tv_skfs;
    private TextView tv_ysje;
    private TextView tv_ssje;
    private LinearLayout ll_fkr;
    private TextView tv_fkr;
    private ScrollView scrollView;
    private LinearLayout ll_item;
    private LinearLayout ll_payment_detail;
    private TextView tv_share_wx;
    private TextView tv_address;

    private OnClickButtonListener mOnClickButtonListener;
    private List<ShareWechatRec.ShareDataBean.PaymentDetailBean> dataList = new ArrayList<>();
    /**
     * Set only by the public constructor. It serves as the inflation context for detail rows and
     * as the context for WxShare.
     */
    private Context activity;

    public FeesDialog(Activity activity) {
        super(activity);
        this.activity=activity;
        initView();
    }

    protected FeesDialog(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        setCancelable(true);
        initView();
    }

    /**
     * setContentView has to run before the findViewById calls. addListener runs last because it
     * dereferences rl_close and tv_share_wx.
     */
    private void initView() {
        // 设置 View 属性
        setContentView(R.layout.dialog_fees);
        rl_close = findViewById(R.id.rl_close);
        scrollView = findViewById(R.id.scrollView);
        ll_item = findViewById(R.id.ll_item);
        tv_address = findViewById(R.id.tv_address);
        ll_payment_detail = findViewById(R.id.ll_payment_detail);
        tv_ysje = findViewById(R.id.tv_ysje);
        tv_ssje = findViewById(R.id.tv_ssje);
        ll_fkr = findViewById(R.id.ll_fkr);
        tv_fkr = findViewById(R.id.tv_fkr);
        tv_skr = findViewById(R.id.tv_skr);
        tv_sksj = findViewById(R.id.tv_sksj);
        tv_skfs = findViewById(R.id.tv_skfs);
        tv_share_wx = findViewById(R.id.tv_share_wx);
        addListener();
    }

    /**
     * setData can be called repeatedly, because the detail container is cleared first and rows
     * from an earlier call are not duplicated. A null detail list produces no rows, but the
     * totals, payer, payee, time and payment method are still written.
     */
    public void setData(ShareWechatRec.ShareDataBean shareDataBean){
        tv_address.setText(shareDataBean.getAddress());
        ll_payment_detail.removeAllViews();
        if (shareDataBean.getPaymentDetail()!=null){
            for (ShareWechatRec.ShareDataBean.PaymentDetailBean paymentDetailBean : shareDataBean.getPaymentDetail()) {
                // Inflated with a null parent, so the row joins the container only through the
                // addView call at the end of this iteration.
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_fees_item, null);
                TextView tv_fymc = view.findViewById(R.id.tv_fymc);
                TextView tv_fysj = view.findViewById(R.id.tv_fysj);
                LinearLayout ll_dj = view.findViewById(R.id.ll_dj);
                TextView tv_dj = view.findViewById(R.id.tv_dj);
                LinearLayout ll_je = view.findViewById(R.id.ll_je);
                TextView tv_je = view.findViewById(R.id.tv_je);
                tv_fymc.setText(paymentDetailBean.getCostName());
                tv_fysj.setText(paymentDetailBean.getCostTime());
                // The unit-price line is shown only when the price's string form is neither empty
                // nor "null" and its value is nonzero, so a price of 0 hides it. When shown, the
                // value gets a 元/月 suffix.
                if (!String.valueOf(paymentDetailBean.getPrice()).equals("")&&!String.valueOf(paymentDetailBean.getPrice()).equals("null")&&paymentDetailBean.getPrice()!=0){
                    ll_dj.setVisibility(View.VISIBLE);
                    tv_dj.setText(String.valueOf(paymentDetailBean.getPrice()) + "元/月");
                }else {
                    ll_dj.setVisibility(View.GONE);
                }
                // A zero amount hides the whole amount line instead of showing 0元.
                if (paymentDetailBean.getAmount()==0){
                    ll_je.setVisibility(View.GONE);
                }else {
                    ll_je.setVisibility(View.VISIBLE);
                    tv_je.setText(String.valueOf(paymentDetailBean.getAmount()) + "元");
                }
                ll_payment_detail.addView(view);
            }
        }
        // The order and paid amounts are always written, each with a 元 suffix, even when there are
        // no detail rows.
        tv_ysje.setText(String.valueOf(shareDataBean.getOrderAmount())+"元");
        tv_ssje.setText(String.valueOf(shareDataBean.getPayAmount())+"元");
        // TextUtils.isEmpty treats null and "" alike, so either one hides the entire payer line
        // instead of leaving a blank label.
        if (TextUtils.isEmpty(shareDataBean.getPayer())) {
            ll_fkr.setVisibility(View.GONE);
        } else {
            ll_fkr.setVisibility(View.VISIBLE);
            tv_fkr.setText(shareDataBean.getPayer());
        }
        tv_skr.setText(shareDataBean.getPayee());
        // The time value is formatted through DateUtils.longTime2Time before display.
        tv_sksj.setText(DateUtils.longTime2Time(shareDataBean.getTime()));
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
                // Only ll_item is captured, and the bitmap is compressed before WxShare.shareImage
                // receives it.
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
