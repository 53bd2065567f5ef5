/*
 * Throttles clicks through static timestamps. isFastClick keeps its own time with a 1000 ms
 * window, while both isContinuousClick overloads share one item timestamp, so calls to either
 * overload affect the other.
 */
package com.syvara.core.utils;

/**
 * description 快速点击工具类
 */
public class FastClickUtils {
    /**
     * 防止快速点击时间
     */
    private static int spaceTime = 1000;
    /**
     * 最后一次点击的时间
     */
    private static long lastClickTime;
    /**
     * Item的最后一次点击的时间
     */
    private static long itemClickTime;

    /**
     * 判断是否是快速点击
     *
     * @return true 快速点击，false 不是快速点击
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        // The gap is inclusive: a click exactly 1000 ms after the last one counts as fast. The
        // first call compares against 0, so it is never fast.
        if (currentTime - lastClickTime <= spaceTime) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        // Updated even when the click counts as fast, so steady taps 400 ms apart keep returning
        // true.
        lastClickTime = currentTime;
        return isAllowClick;
    }

    /**
     * 是否是连续点击
     *
     * @return true 快速点击，false 不是快速点击
     */
    public static boolean isContinuousClick() {
        // The first call only records the time and reports no fast click.
        if (itemClickTime == 0) {
            itemClickTime = System.currentTimeMillis();
            return false;
        }
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - itemClickTime < 500) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        itemClickTime = currentTime;
        return isAllowClick;
    }


    /**
     * Item连续点击之间的时间间隔
     *
     * @return true 快速点击，false 不是快速点击
     */
    public static boolean isContinuousClick(long time) {
        if (itemClickTime == 0) {
            itemClickTime = System.currentTimeMillis();
            return false;
        }
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        // Strict comparison against the caller's window. For example, with time 300, clicks
        // exactly 300 ms apart return false.
        if (currentTime - itemClickTime < time) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        itemClickTime = currentTime;
        return isAllowClick;
    }




}
