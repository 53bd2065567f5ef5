/*
 * Wraps the project's dialog and popup classes and the pickerview option and time pickers behind
 * static calls, so each method builds, configures and shows one widget in a single call. One
 * loading dialog is shared. It lives in the static dialogMsg, is built by the first show call with
 * that call's context and message, is reused by later show calls, and is dropped by
 * hideLoadingDialog so the next show builds it afresh. The date pickers take their allowed ranges
 * from the current clock. They hand the chosen Date either to a caller's listener or to a
 * TextView, formatted with dateFormat through getTime. closeAndroidPDialog uses reflection to mark
 * the runtime's hidden-API warning as already shown.
 */
package com.syvara.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.syvara.core.R;
import com.syvara.core.app.dialog.ConfirmDialog;
import com.syvara.core.app.dialog.InputDialog;
import com.syvara.core.app.dialog.LoadingDialog;
import com.syvara.core.app.dialog.RemindDialog;
import com.syvara.core.app.popup.SelectOptionPop;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * description Dialog 工具类
 */
public class DialogUtils {

    /**
     * Pattern used by the two pickers that write into a TextView. Because it is a public mutable
     * static, changing it changes the text both of them produce from then on.
     */
    public static String dateFormat = "yyyy-MM-dd";
    /**
     * loading dialog
     */
    private static LoadingDialog dialog;
    /**
     * progress dialog
     */
    private static LoadingDialog dialogMsg;

    /**
     * show loading
     *
     * @param context                  context
     * @param msg                      msg
     * @param onDismissCancelListener: 取消时执行
     */
    public static void showLoadingDialog(Context context, String msg, DialogInterface.OnCancelListener onDismissCancelListener) {
        // The dialog is built only once. While dialogMsg is non-null, later calls reuse it as is,
        // so a different msg passed here is ignored until hideLoadingDialog clears the field. A
        // null or empty msg is replaced by an empty string before building.
        if (dialogMsg == null) {
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            dialogMsg = new LoadingDialog.Builder(context)
                    .setMessage(msg).setCancelable(true).setCancelOutside(false).create();
        }
        // Set on every call, so the latest caller's cancel listener replaces any earlier one on
        // the reused dialog.
        dialogMsg.setOnCancelListener(onDismissCancelListener);

        try {
            if (context instanceof Activity) {
                // Activity.isDestroyed exists only from API 17, so older releases fall back to
                // isFinishing. Either way a dying activity gets no dialog, and the isShowing check
                // keeps a repeat call from showing it twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isDestroyed()) {
                        if (!dialogMsg.isShowing()) {
                            dialogMsg.show();
                        }
                    }
                } else {
                    if (!((Activity) context).isFinishing()) {
                        if (!dialogMsg.isShowing()) {
                            dialogMsg.show();
                        }
                    }
                }
            } else {
                // A non-activity context has no lifecycle to check, so the dialog is shown
                // directly. Any exception from show is printed and dropped by the catch.
                if (!dialogMsg.isShowing()) {
                    dialogMsg.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * show loading
     *
     * @param context context
     * @param msg     msg
     */
    public static void showLoad(Context context, String msg, boolean isCancelable) {
        // Same reuse rule as above: isCancelable takes effect only when this call builds the
        // dialog, and then the one flag controls both back-key cancel and touch-outside cancel. No
        // cancel listener is set here, so one left by an earlier showLoadingDialog call stays on a
        // reused dialog.
        if (dialogMsg == null) {
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            dialogMsg = new LoadingDialog.Builder(context)
                    .setCancelable(isCancelable).setMessage(msg).setCancelOutside(isCancelable).create();

        }
        try {
            if (context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isDestroyed()) {
                        if (!dialogMsg.isShowing()) {
                            dialogMsg.show();
                        }
                    }
                } else {
                    if (!((Activity) context).isFinishing()) {
                        if (!dialogMsg.isShowing()) {
                            dialogMsg.show();
                        }
                    }
                }
            } else {
                if (!dialogMsg.isShowing()) {
                    dialogMsg.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * show loading
     *
     * @param context context
     * @param msg     msg
     */
    public static void showLoadingDialog(Context context, String msg) {
        // Built cancelable by back key but not by an outside touch, like the listener overload,
        // but no cancel listener is set.
        if (dialogMsg == null) {
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            dialogMsg = new LoadingDialog.Builder(context)
                    .setCancelable(true).setMessage(msg).setCancelOutside(false).create();
        }
        // Unlike the other two show methods, this one has no try block, so an exception thrown by
        // show reaches the caller.
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) context).isDestroyed()) {
                    if (!dialogMsg.isShowing()) {
                        dialogMsg.show();
                    }
                }
            } else {
                if (!((Activity) context).isFinishing()) {
                    if (!dialogMsg.isShowing()) {
                        dialogMsg.show();
                    }
                }
            }
        } else {
            if (!dialogMsg.isShowing()) {
                dialogMsg.show();
            }

        }

    }

    /**
     * hide loading
     */
    public static void hideLoadingDialog() {
        // If dismiss throws, the catch swallows it and the assignment below is skipped, so
        // dialogMsg keeps the old instance.
        try {
            // The field is always cleared, so the next show call builds a new dialog with its own
            // context and message.
            if (dialogMsg != null && dialogMsg.isShowing()) {
                dialogMsg.dismiss();
            }
            dialogMsg = null;
        } catch (Exception e) {

        }
    }


    /**
     * 展示富文本dialog
     *
     * @param activity                       activity
     * @param title                          title
     * @param content                        内容
     * @param firSpanText                    第一段富文本文字
     * @param selSpanText                    第二段富文本文字
     * @param confirmText                    左边按钮文字
     * @param cancelText                     右边按钮文字
     * @param firSpannableStringListener     第一段spannableListener
     * @param selSpannableStringListener     第二段spannableListener
     * @param onConfirmDoubleButtonListener 按钮点击回调
     */
    public static void showSpanDialog(Activity activity, String title, String content,
                                      String firSpanText, String selSpanText, String confirmText, String cancelText,
                                      ConfirmDialog.SpannableStringListener firSpannableStringListener,
                                      ConfirmDialog.SpannableStringListener selSpannableStringListener,
                                      ConfirmDialog.OnClickButtonListener onConfirmDoubleButtonListener) {
        // Each call builds a separate ConfirmDialog and stores nothing. The caller's listener
        // handles the button clicks and the two span listeners handle taps on their text.
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setAttribute(1);
        dialog.setTitle(title);
        dialog.setSpannableContent(content, firSpanText, firSpannableStringListener, selSpanText, selSpannableStringListener);
        dialog.setButtonText(confirmText, cancelText);
        dialog.setOnClickButtonListener(onConfirmDoubleButtonListener);
        dialog.show();
    }


    /**
     * show gender pop
     *
     * @param activity              activity
     * @param view                  view
     * @param onOptionConfirmListener onOptionConfirmListener
     */
    public static void showGenderPop(Activity activity, View view, SelectOptionPop.OnOptionConfirmListener onOptionConfirmListener) {
        SelectOptionPop selectOptionPop = new SelectOptionPop(activity);
        // Options come from the R.array.gender resource in resource order, and the pop is shown
        // for the given view. The confirm listener is passed through unchanged.
        selectOptionPop.setOptionData("选择性别", Arrays.asList(activity.getResources().getStringArray(R.array.gender)));
        selectOptionPop.setOnOptionConfirmListener(onOptionConfirmListener);
        selectOptionPop.show(view);
    }


    /**
     * 拨打电话
     */
    public static void showCallDialog(Activity activity, String phone) {
        // Any exception while building or showing the dialog is swallowed, so a failure here shows
        // nothing and reports nothing.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setContent(phone);
            confirmDialog.setButtonText(R.string.cancel, R.string.call_phone);
            confirmDialog.setOnClickButtonListener(new ConfirmDialog.OnClickButtonListener() {
                @Override
                public void onClickButtonLeft() {
                    // The left button, which carries the cancel text, only closes the dialog.
                    confirmDialog.dismiss();
                }

                @Override
                public void onClickButtonRight() {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. phone is appended as is, so a null phone yields the text tel:null.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // If no activity handles the intent, startActivity throws and the
                        // exception is dropped silently.
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            confirmDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * alert dialog
     *
     * @param activity activity
     * @param title    title
     * @param text     content
     * @param btName   button name
     */
    public static void showRemindDialog(Activity activity, String title, String text, String btName, RemindDialog.OnButtonClickListener onButtonClickListener) {
        try {
            // The setters are chained into one expression, and any exception from building or
            // showing is swallowed.
            new RemindDialog(activity).setTitle(title).setContent(text).setConfirmText(btName)
                    .setOnButtonClickListener(onButtonClickListener).show();
        } catch (Exception e) {

        }
    }

    /**
     * @param activity
     * @param title
     * @param btLeft                        左边按钮间的文字
     * @param btRight                       右边按钮间的文字
     * @param confirmDoubleButtonListener   确定，取消监听
     */
    public static InputDialog showInputDialog(Activity activity, String title,int btLeft,int btRight, InputDialog.OnClickButtonListener confirmDoubleButtonListener) {
        // Returns the dialog after show so the caller keeps a handle on it. Returns null if
        // building or showing throws, so callers must check for null.
        try {
            InputDialog dialog = new InputDialog(activity);
            dialog.setTitle(title)
                    .setButtonText(btLeft,btRight)
                    .setOnClickButtonListener(confirmDoubleButtonListener).show();
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 简单的提示
     *
     * @param activity activity
     * @param title    title
     * @param text     content
     * @param btLeft   button Left
     * @param btRight  button Right
     */
    public static void showCommonDialog(Activity activity, String title, String text, int btLeft,int btRight, ConfirmDialog.OnClickButtonListener onClickButtonListener) {
        // This overload takes string resource ids for the buttons and leaves cancelability to
        // ConfirmDialog's default. The String overload below turns cancel off.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setTitle(title);
            confirmDialog.setContent(text);
            confirmDialog.setButtonText(btLeft, btRight);
            confirmDialog.setOnClickButtonListener(onClickButtonListener);
            confirmDialog.show();
        } catch (Exception e) {

        }
    }

    public static void showCommonDialog(Activity activity, String title, String text, String btLeft, String btRight, ConfirmDialog.OnClickButtonListener onClickButtonListener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            // Cancel is turned off in this overload only.
            confirmDialog.setCancelable(false);
            confirmDialog.setTitle(title);
            confirmDialog.setContent(text);
            confirmDialog.setButtonText(btLeft, btRight);
            confirmDialog.setOnClickButtonListener(onClickButtonListener);
            confirmDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * 选择String Pop
     *
     * @param context
     * @param listener
     * @param options
     */
    public static void showStringsPop(Context context, OnOptionsSelectListener listener, List<PickerVO> options) {
        // Single-level picker over the given PickerVO list. The listener receives the chosen index
        // as its first option position, and nothing is stored.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, listener)
                .build();
        pvOptions.setPicker(options);
        pvOptions.show();
    }


    /**
     * No range or type is set, so the picker uses its library defaults. The confirmed date is
     * written to tv_date using the current dateFormat, so with the default pattern a choice shows
     * as year-month-day text.
     */
    public static void showSelectDate(Context context, TextView tv_date) {

        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_date.setText(getTime(date, dateFormat));
            }
        }).setCancelColor(context.getResources().getColor(R.color.sel_press_black)).setSubmitColor(context.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(context.getResources().getColor(R.color.c_333333))
                .build();
        pvTime.setTitleText("选择时间");
        pvTime.show();
    }

    /**
     * Same picker as the TextView overload, but the caller's listener gets the raw Date,
     * unformatted.
     */
    public static void showSelectDate(Context context, OnTimeSelectListener onTimeSelectListener) {
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, onTimeSelectListener).setCancelColor(context.getResources().getColor(R.color.sel_press_black)).setSubmitColor(context.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(context.getResources().getColor(R.color.c_333333))
                .build();
        pvTime.setTitleText("选择时间");
        pvTime.show();
    }

    public static void showSelectDateMonth(Context context, OnTimeSelectListener onTimeSelectListener) {
        // The current time is formatted and then split back into numbers. The month text is
        // one-based, so 03 becomes Calendar index 2 after the minus one.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
        //年  月  日  时  分 秒 开始时间范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        String[] arr = now.split(" ");
        String[] ymd = arr[0].split("-");
        String[] hm = arr[1].split(":");
        // Fixed earliest selectable month.
        startDate.set(2000, 0, 1);
        selectedDate.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
        // Selected and end dates both equal the current minute, so no later month can be picked.
        // setType shows only the year and month columns.
        endDate.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, onTimeSelectListener).setType(new boolean[]{true, true, false, false, false, false}).setCancelColor(context.getResources().getColor(R.color.sel_press_black)).setSubmitColor(context.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(context.getResources().getColor(R.color.c_333333))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
        pvTime.setTitleText("选择时间");
        pvTime.show();
    }

    public static void showSelectDateNow(Context context, OnTimeSelectListener onTimeSelectListener) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
        //年  月  日  时  分 秒 开始时间范围
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        String[] arr = now.split(" ");
        String[] ymd = arr[0].split("-");
        String[] hm = arr[1].split(":");
        // Start is the current minute, so past times are out of range.
        startDate.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
        // End is fifty years past the current year, at month index 11 (December), day 1, 00:00.
        // The type array shows the year through minute columns and hides seconds.
        endDate.set(Integer.parseInt(ymd[0]) + 50, 11, 1, 0, 0);
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, onTimeSelectListener).setType(new boolean[]{true, true, true, true, true, false}).setRangDate(startDate, endDate).setCancelColor(context.getResources().getColor(R.color.sel_press_black)).setSubmitColor(context.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(context.getResources().getColor(R.color.c_333333))
                .build();
        pvTime.setTitleText("选择时间");
        pvTime.show();
    }

    public static void showSelectDateToday(Context context, OnTimeSelectListener onTimeSelectListener) {
        // This pattern has no space, so split(" ") below yields a one-element array whose arr[0]
        // is the whole date string.
        String now = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        //年  月  日
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        String[] arr = now.split(" ");
        String[] ymd = arr[0].split("-");
        startDate.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        // End is fifty years ahead at month index 11, day 1. The range starts from today, and only
        // the year, month and day columns are shown.
        endDate.set(Integer.parseInt(ymd[0]) + 50, 11, 1);
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, onTimeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate, endDate)
                .setCancelColor(context.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(context.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(context.getResources().getColor(R.color.c_333333))
                .build();
        pvTime.setTitleText("选择日期");
        pvTime.show();
    }


    /**
     * Shows only the hour and minute columns, with no range. The caller's listener is wrapped
     * rather than passed in directly.
     */
    public static void showSelectDateHHmm(Context context, OnTimeSelectListener onTimeSelectListener) {
        //时间选择器
        TimePickerView   pvTime =  new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A null listener makes a confirmed selection do nothing, since the picker is
                // still built and shown.
                if (onTimeSelectListener != null) {
                    Calendar startCanlendar = Calendar.getInstance();
                    startCanlendar.setTime(date);
                    //秒和毫秒都置为0
                    startCanlendar.set(Calendar.SECOND, 0);
                    startCanlendar.set(Calendar.MILLISECOND, 0);
                    // Receives the normalized time. For example, a pick of 09:30 that carried 12
                    // seconds arrives as 09:30:00.000.
                    onTimeSelectListener.onTimeSelect(startCanlendar.getTime(), v);
                }
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setCancelColor(context.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(context.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(context.getResources().getColor(R.color.c_333333))
                .build();
        pvTime.setTitleText("选择时间");
        pvTime.show();
    }


    /**
     * Unlike showSelectDateToday, the end is a fixed calendar value rather than one relative to
     * now. The picked date is written to tv_date with dateFormat.
     */
    public static void showDateYMD(Context context, TextView tv_date) {
        String now = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        //年  月  日
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // This pattern has no time part, so the string splits straight into year, month and day.
        String[] ymd = now.split("-");
        startDate.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        // Fixed end, with month index 11 being December in Calendar's zero-based months.
        endDate.set(2050, 11, 1);
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_date.setText(getTime(date, dateFormat));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate, endDate)
                .setCancelColor(context.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(context.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(context.getResources().getColor(R.color.c_333333))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .build();

        pvTime.setTitleText("选择时间");
        pvTime.show();

    }

    public static void showSelectData(Context context, String title, List<String> list, DialogListItemClick listItemClick) {
        //选项选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            // listItemClick is called without a null check, so it must be non-null whenever the
            // user confirms.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //只回传第一级的选中位置
                listItemClick.clickItem(options1);
            }
        }).setCancelColor(context.getResources().getColor(R.color.sel_press_black))
                .setSubmitColor(context.getResources().getColor(R.color.sel_press_blue))
                .setTitleColor(context.getResources().getColor(R.color.c_333333))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .build();
        // A one-level list of plain strings, so the index passed back maps directly into list.
        pvOptions.setPicker(list);
        pvOptions.setTitleText(title);
        pvOptions.show();
    }


    /**
     * Gets the zero-based position in the list given to showSelectData.
     */
    public interface DialogListItemClick {
        void clickItem(int position);
    }


    /**
     * Data format conversion
     *
     * @param date   :date
     * @param format :yyyy-MM-dd HH:mm:ss
     * @return string:
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTime(Date date, String format) {
        // Builds a new SimpleDateFormat per call with the default locale and time zone, so calls
        // never share a formatter. An invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * close the hidden API warning dialog on Android P
     */
    public static void closeAndroidPDialog() {
        // Two separate try blocks, so a failure in the first lookup does not stop the second. The
        // first only finds the PackageParser$Package constructor that takes a String and makes it
        // accessible, without creating anything. The second fetches the current ActivityThread and
        // sets its mHiddenApiWarningShown field to true. Each failure is printed and ignored.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // A null receiver works because currentActivityThread is invoked as a static method.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
