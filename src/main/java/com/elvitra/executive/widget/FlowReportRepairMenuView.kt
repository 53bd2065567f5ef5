/*
 * A ViewGroup that hosts one draggable child TextView (id view_drag) and switches it between an
 * expanded button and a narrow tab against the screen edge. A ViewDragHelper handles dragging: on
 * release the child settles to the nearer side, and when the drag state returns to idle a runnable
 * posted 3000 ms later calls toReduced. toExpanding and toReduced each start an AnimatorSet of
 * four ObjectAnimators whose property names match the setDrawView* setters, which resize the
 * child, shift drawViewLeft and reshape the shared GradientDrawable. drawViewLeft and drawViewTop
 * hold the child's position across layouts: onMeasure seeds them and onViewPositionChanged updates
 * them. Clicking the child opens a web page when expanded, or expands it when reduced.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.customview.widget.ViewDragHelper

import com.syvara.core.app.manager.AppManager
import com.syvara.core.app.net.base.IHttpConstant
import com.elvitra.executive.R
import com.elvitra.executive.modules.web.CommonWebActivity
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator

import kotlin.ranges.coerceAtLeast

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 可拖动的报修悬浮入口
 */
class FlowReportRepairMenuView : ViewGroup {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Holds the child found in onFinishInflate and stays null until then, so the ?. calls below do
     * nothing before inflation.
     */
    private var drawView: TextView? = null
    /**
     * Left and top of the child in this view's coordinates. They are null until the first
     * onMeasure seeds them, and onLayout relies on that with !!.
     */
    private var drawViewLeft: Int? = null
    private var drawViewTop: Int? = null
    /**
     * The gap kept between the child and the side it snaps to, taken as the larger of its left and
     * right margins. It stays 0 if the layout params are not MarginLayoutParams.
     */
    private var drawViewPadding = 0
    private val colors = intArrayOf(Color.parseColor("#ff68a5f3"),
        Color.parseColor("#ff376ce4"))
    /**
     * One drawable is shared as the child's background, so changing its corner radii in
     * setDrawViewCornerRadius restyles the child directly.
     */
    private val gradientDrawable = GradientDrawable()

    //是否在展开状态
    private var mIsExpanding = true

    /**
     * Expanded-state sizes, read as pixel values, which serve as the start or end points of the
     * animations.
     */
    private var expandingTextSize = resources.getDimensionPixelSize(R.dimen.sp_14)
    private var expandingWidth = resources.getDimensionPixelSize(R.dimen.dp_60)
    private var expandingHeight = resources.getDimensionPixelSize(R.dimen.dp_60)
    private var expandingCornerRadius = resources.getDimensionPixelSize(R.dimen.dp_30).toFloat()
    /**
     * Threshold in setDrawViewCornerRadius at which the shape switches between all corners round
     * and the edge-side corners square.
     */
    private var middleCornerRadius = resources.getDimensionPixelSize(R.dimen.dp_20).toFloat()

    /**
     * Reduced-state sizes give a narrow tab that is taller than the expanded button.
     */
    private var reducedTextSize = resources.getDimensionPixelSize(R.dimen.sp_12)
    private var reducedWidth = resources.getDimensionPixelSize(R.dimen.dp_20)
    private var reducedHeight = resources.getDimensionPixelSize(R.dimen.dp_70)
    private var reducedCornerRadius = resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()

    /**
     * Replaced on each transition. Its isRunning flag blocks overlapping transitions and stops a
     * drag from being captured mid-animation.
     */
    private var mAnimatorSet = AnimatorSet()

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Requires a child with id view_drag in the inflated layout.
        drawView = findViewById(R.id.view_drag)
        val marginParams = drawView?.layoutParams
        val marginLayoutParams = marginParams as? MarginLayoutParams
        marginLayoutParams?.let {
            // Example: leftMargin 8 and rightMargin 12 give drawViewPadding 12.
            drawViewPadding = marginLayoutParams.leftMargin.coerceAtLeast(marginLayoutParams.rightMargin)
        }
        setGradientDrawableToOVAL()
        drawView?.apply {
            backgroundDrawable = gradientDrawable
            onClick {
                if (mIsExpanding) {
                    // When expanded, the click opens the web page through the current activity. If
                    // currentActivity() returns null, nothing starts.
                    AppManager.getAppManager().currentActivity()?.startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/gong-dan/creatwork")
                } else {
                    toExpanding()
                }
            }
        }
    }

    //展开
    fun toExpanding() {
        //在非初始状态，在动画未完成，不执行
        if (viewDragHelper?.viewDragState != ViewDragHelper.STATE_IDLE) {
            return
        }
        if (mAnimatorSet.isRunning) {
            return
        }
        if (mIsExpanding) {
            return
        }
        // The flag is flipped before the animation starts so that setDrawViewCornerRadius sees the
        // target state for the whole run.
        mIsExpanding = true
        mAnimatorSet.cancel()
        mAnimatorSet = AnimatorSet()
        // All four animators go from reduced to expanded values together over 500 ms.
        val textSizeAnimator =
            ObjectAnimator.ofInt(this, "drawViewTextSize", reducedTextSize, expandingTextSize)
        val widthAnimator = ObjectAnimator.ofInt(this, "drawViewWidth", reducedWidth, expandingWidth)
        val heightAnimator =
            ObjectAnimator.ofInt(this, "drawViewHeight", reducedHeight, expandingHeight)
        val cornerRadiusAnimator =
            ObjectAnimator.ofFloat(this,
                "drawViewCornerRadius",
                reducedCornerRadius,
                expandingCornerRadius)
        mAnimatorSet.apply {
            playTogether(textSizeAnimator, widthAnimator, heightAnimator, cornerRadiusAnimator)
            duration = 500
            start()
        }
    }

    private fun setDrawViewTextSize(value: Int) {
        // Sizes come from getDimensionPixelSize, so they are applied in pixels instead of being
        // scaled again as sp.
        drawView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, value.toFloat())
    }

    private fun setDrawViewWidth(value: Int) {
        // The old width is read before it is replaced so the left edge can be shifted by the
        // change in width.
        var lastWidth = 0
        drawView?.apply {
            lastWidth = layoutParams.width
            layoutParams.width = value
            if (isOnLeft()) {
                drawViewLeft = 0
            } else {
                // On the right side this keeps the right edge fixed. Example: going from width 60
                // to 20 adds 40 to drawViewLeft, so the tab stays against the right edge. On the
                // left side, drawViewLeft is pinned to 0.
                drawViewLeft = drawViewLeft?.plus(lastWidth - value)
            }
            // Reassigning the params makes the view request a new layout, so the new size is
            // measured and onLayout places it at drawViewLeft.
            layoutParams = layoutParams
        }
    }

    private fun setDrawViewHeight(value: Int) {
        drawView?.apply {
            layoutParams.height = value
            layoutParams = layoutParams
        }
    }

    private fun setDrawViewCornerRadius(value: Float) {
        // cornerRadii takes x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. While expanding, the radius rises: below middleCornerRadius only the corners
        // away from the edge are round, and above it all are round. While reducing, the same
        // threshold applies in the other direction.
        if (mIsExpanding) {
            if (value > middleCornerRadius) {
                gradientDrawable.cornerRadii =
                    floatArrayOf(value, value, value, value, value, value, value, value)
            } else {
                if (isOnLeft()) {
                    // On the left side, the left corners are squared so the tab sits flat against
                    // the left edge.
                    gradientDrawable.cornerRadii =
                        floatArrayOf(0f, 0f, value, value, value, value, 0f, 0f)
                } else {
                    gradientDrawable.cornerRadii =
                        floatArrayOf(value, value, 0f, 0f, 0f, 0f, value, value)
                }
            }
        } else {
            if (value < middleCornerRadius) {
                if (isOnLeft()) {
                    gradientDrawable.cornerRadii =
                        floatArrayOf(0f, 0f, value, value, value, value, 0f, 0f)
                } else {
                    gradientDrawable.cornerRadii =
                        floatArrayOf(value, value, 0f, 0f, 0f, 0f, value, value)
                }
            } else {
                gradientDrawable.cornerRadii =
                    floatArrayOf(value, value, value, value, value, value, value, value)
            }
        }
    }

    private fun isOnLeft(): Boolean {
        // Compares the child's left edge, not its centre, with half of this view's width. Example:
        // width 1080 and drawViewLeft 500 count as the left side.
        return (drawViewLeft ?: 0) < width / 2
    }

    //展开时用圆角渐变背景
    private fun setGradientDrawableToOVAL() {
        // Sets a linear two-colour gradient on a rectangle with one uniform radius. This is called
        // once, from onFinishInflate.
        gradientDrawable.apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = resources.getDimension(R.dimen.dp_30)
            setColors(colors)
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.RIGHT_LEFT
        }

    }

    //收缩时靠边一侧直角的渐变背景
    private fun setGradientDrawableToRECTANGLE() {
        // Rounds the top-left and bottom-left corners by reducedCornerRadius and leaves the right
        // corners square.
        gradientDrawable.apply {
            shape = GradientDrawable.RECTANGLE
            setColors(colors)
            cornerRadii =
                floatArrayOf(reducedCornerRadius,
                    reducedCornerRadius,
                    0f,
                    0f,
                    0f,
                    0f,
                    reducedCornerRadius,
                    reducedCornerRadius)
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.RIGHT_LEFT
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The child is measured with this view's own specs, without its margins, before this view
        // sets its own size.
        measureChild(drawView, widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the first measure seeds the position: the child starts flush right and dp_166 above
        // the bottom. Example: a 1080x1920 view, a 160x160 child and an offset of 440 give left
        // 920 and top 1320.
        if (drawViewLeft == null) {
            drawViewLeft = measuredWidth - drawView!!.measuredWidth
            drawViewTop =
                measuredHeight - drawView!!.measuredHeight - resources.getDimensionPixelOffset(R.dimen.dp_166)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Parent bounds are ignored. The child is always placed at the stored position, so
        // relayouts caused by resizing keep it where it was dragged or settled.
        drawView?.run {
            drawView?.let {
                layout(drawViewLeft!!,
                    drawViewTop!!,
                    drawViewLeft!! + it.measuredWidth,
                    drawViewTop!! + it.measuredHeight)
            }
        }
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun computeScroll() {

        super.computeScroll()
        // After settleCapturedViewAt, each frame moves the child a step further, and invalidate
        // keeps the frames coming until settling ends.
        if (viewDragHelper!!.continueSettling(true)) {
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The helper decides when a touch should be taken from other children and handled as a
        // drag.
        return viewDragHelper!!.shouldInterceptTouchEvent(ev);
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        viewDragHelper!!.processTouchEvent(event);
        //如果有view 被触摸，返回true，否则，返回false
        return viewDragHelper!!.capturedView != null;

    }

    //增加延迟收缩的runnable
    private var toReducedRunnable = Runnable {
        // One shared instance is removed and reposted, so at most one delayed collapse is pending
        // at a time.
        toReduced()
    }

    /**
     * Created lazily on first touch or state check, with sensitivity 1f. The callback refers to
     * this view's fields.
     */
    private val viewDragHelper: ViewDragHelper? by lazy { ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Refuses to capture the child while a size animation runs, so it cannot be dragged
            // mid-resize.
            if (mAnimatorSet.isRunning) {
                return false
            }
            return drawView == child
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // These ranges are what ViewDragHelper uses to judge drag distance on each axis.
            return measuredHeight - child.measuredHeight
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return measuredWidth - child.measuredWidth
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            //左右边界检测  可以滑动时限定滑动范围
            var left1 = left
            // When reduced, left - dx is the current left, so the tab cannot move sideways but can
            // still be dragged vertically.
            if (!mIsExpanding) {
                return left - dx
            }
            // Keeps the child inside the view. Example: width 1080, child width 160 and a
            // requested left of 1000 give 920.
            if (left < 0) {
                left1 = 0
            } else if (left > width - child.width) {
                left1 = width - child.width
            }
            return left1
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            //上, 下边界检测
            var top1 = top
            // Same clamp on the vertical axis, from 0 to height minus the child's height.
            if (top < 0) {
                top1 = 0
            } else if (top > height - child.height) {
                top1 = height - child.height
            }
            return top1
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
            // Any state change cancels the pending collapse, and only a return to idle re-arms it.
            // As a result, the child stays expanded while it is being dragged or settling.
            removeCallbacks(toReducedRunnable)

            if (state == ViewDragHelper.STATE_IDLE) {
                postDelayed(toReducedRunnable, 3000)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)

            //松开后吸附到较近的一侧
            if (releasedChild.left + releasedChild.width / 2 <= width / 2) {
                drawView?.let {
                    viewDragHelper?.settleCapturedViewAt(
                        drawViewPadding, it.top)
                }
            } else {
                drawView?.let {
                    viewDragHelper?.settleCapturedViewAt(
                        width - it.width - drawViewPadding, it.top)
                }
            }

            // Starts the computeScroll loop that moves the child to its settle target.
            invalidate()
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (drawView == changedView) {
                // The position is saved so the next onLayout, for example one triggered by a width
                // animation, keeps the child where the helper moved it.
                drawViewLeft = left
                drawViewTop = top
            }
        }
    }) }

    //收缩
    fun toReduced() {
        // These guards mirror toExpanding: collapse only when the helper is idle, no animation is
        // running, and the child is currently expanded.
        if (viewDragHelper?.viewDragState != ViewDragHelper.STATE_IDLE) {
            return
        }
        if (mAnimatorSet.isRunning) {
            return
        }
        if (!mIsExpanding) {
            return
        }

        mIsExpanding = false
        mAnimatorSet.cancel()
        mAnimatorSet = AnimatorSet()
        // All four animators go from expanded to reduced values together over 500 ms. Along the
        // way, setDrawViewWidth moves the child against its edge.
        val textSizeAnimator =
            ObjectAnimator.ofInt(this, "drawViewTextSize", expandingTextSize, reducedTextSize)
        val widthAnimator = ObjectAnimator.ofInt(this, "drawViewWidth", expandingWidth, reducedWidth)
        val heightAnimator =
            ObjectAnimator.ofInt(this, "drawViewHeight", expandingHeight, reducedHeight)
        val cornerRadiusAnimator = ObjectAnimator.ofFloat(this,
            "drawViewCornerRadius",
            expandingCornerRadius,
            reducedCornerRadius)
        mAnimatorSet.apply {
            playTogether(textSizeAnimator, widthAnimator, heightAnimator, cornerRadiusAnimator)
            duration = 500
            start()
        }
    }

    companion object

}
