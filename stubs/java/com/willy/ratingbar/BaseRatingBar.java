// Stand-in for willy SimpleRatingBar (com.github.ome450901:SimpleRatingBar, not served here): a row of stars
// (5 by default) holding a rating; tapping the n-th star rates n and tells the OnRatingChangeListener
// (fromUser true); setRating tells it with fromUser false. Usable in layouts as <com.willy.ratingbar.BaseRatingBar>.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final int FILLED = 0xFFFFB300;
    private static final int EMPTY = 0xFFD8D8D8;

    private int mNumStars = 5;
    private float mRating = 0f;
    private OnRatingChangeListener mListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        // The srb_ layout attributes such as srb_numStars and srb_rating go unread here, unlike
        // the library, which applies them.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < mNumStars; i++) {
            final int stars = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            star.setPadding(4, 0, 4, 0);
            star.setOnClickListener(v -> setRating(stars, true));
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        showRating();
    }

    public OnRatingChangeListener getOnRatingChangeListener() {
        return mListener;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        mRating = Math.max(0f, Math.min(mNumStars, rating));
        showRating();
        if (mListener != null) mListener.onRatingChange(this, mRating, fromUser);
    }

    private void showRating() {
        // Whole stars only, by the rounded rating (3.5 fills four), where the library fills part
        // of a star.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < Math.round(mRating) ? FILLED : EMPTY);
        }
    }
}
