/*
 * Frame layout that works as a two-state drawer. A content view sits low while the top bar shows,
 * and a click on an open handle slides it up to the top, swapping which of the two top views is
 * visible. onFinishInflate finds the children and wires the handles, and onMeasure records the top
 * bar's height. onLayout pins the content at the collapsed offset, and computeScroll advances the
 * slides started through ViewDragHelper. The helper's callback never captures a view, so the
 * content moves only through the handle clicks, never by dragging.
 */
package com.elvitra.executive.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.customview.widget.ViewDragHelper
import com.elvitra.executive.R

class CustomCircleTimesView : FrameLayout {

    /**
     * Every constructor builds it with a callback whose tryCaptureView returns false. So touches
     * never start a drag, and only smoothSlideViewTo moves the content.
     */
    private val viewDragHelper: ViewDragHelper
    /**
     * Top bar height from the last measure pass, or zero if that bar is missing. Zero places the
     * collapsed content's top at the bottom edge.
     */
    private var topViewHeight: Int = 0
    private var topView: View? = null
    private var contentView: View? = null
    private var secondTopView: View? = null
    private var isFirstLayout = true

    constructor(context: Context) : super(context) {
        viewDragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return false
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        viewDragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return false
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        viewDragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return false
            }
        })
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes){
        viewDragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return false
            }
        })
    }

    /**
     * Both handle ids must exist in the inflated children. findViewById returns null for a missing
     * one, and the setOnClickListener call on it then throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        //1、寻找收起和展开的内容View
        val topViewId = R.id.ll_top_view
        topView = findViewById(topViewId)
        val contentViewId = R.id.view_content
        contentView = findViewById(contentViewId)
        secondTopView=findViewById(R.id.rl_second_top_view)
        //屏蔽下层消息
        contentView?.setOnClickListener {
            //NO Action
        }
        //3、点击打开抽屉
        val openHandleId = R.id.view_open_handle
        findViewById<View>(openHandleId).setOnClickListener {
            contentView?.let { content ->
                //更新上方视图
                this.topView?.visibility = View.GONE
                secondTopView?.visibility=View.VISIBLE
                // Slides the content's top-left corner to this layout's origin. invalidate starts
                // the redraw loop that computeScroll keeps going.
                viewDragHelper.smoothSlideViewTo(content, 0, 0)
                invalidate()
            }
        }
        //4、点击关闭抽屉
        val closeHandleId = R.id.view_close_handle
        findViewById<View>(closeHandleId).setOnClickListener {
            contentView?.let { content ->
                //更新上方视图
                this.topView?.visibility= View.VISIBLE
                secondTopView?.visibility=View.GONE
                // The target is the collapsed offset. For example, a 1200px layout with a 200px
                // top bar puts the content's top at y 1000, so only its first 200px stay inside
                // the layout.
                viewDragHelper.smoothSlideViewTo(content, 0, measuredHeight - topViewHeight)
                invalidate()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //2、求出顶部视图高度，也就是收起的空间
        this.topViewHeight = this.topView?.measuredHeight ?: 0
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        //3、重写onLayout方法，打开抽屉时，展开View显示示原位
        super.onLayout(changed, left, top, right, bottom)
        // Only while the top bar is visible (collapsed state) is the content moved to the offset.
        // Once opened, the bar is GONE and the placement from super.onLayout stays.
        if (topView?.visibility == View.VISIBLE) {
            // Keeps the content's own measured height and moves its top to measuredHeight minus
            // topViewHeight.
            contentView?.layout(left, measuredHeight - topViewHeight, right, measuredHeight - topViewHeight + (contentView?.measuredHeight ?: 0))

            isFirstLayout = false
        }
    }

    override fun computeScroll() {
        super.computeScroll()
        //4、平滑过渡
        if (viewDragHelper.continueSettling(true)) {
            //invalidate-->draw-->computeScroll
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return viewDragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        //5、触摸
        viewDragHelper.processTouchEvent(event)

        // capturedView stays null because no view is ever captured. So this returns false, and the
        // layout does not keep the touch stream.
        return viewDragHelper.capturedView != null
    }
}
