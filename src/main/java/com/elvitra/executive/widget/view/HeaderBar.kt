/*
 * A toolbar header that inflates a fixed layout into itself and drives three parts: a back icon, a
 * title and a right-hand slot holding either a text or an image. The init block copies styled
 * attributes into fields, and initView applies them once to the inflated children. After
 * construction, the public setters change those child views directly, and the flags are not read
 * again. The back icon finishes the host Activity by default until setLeftClick replaces that
 * listener.
 */
package com.elvitra.executive.widget.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.elvitra.executive.R

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class HeaderBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.appcompat.widget.Toolbar(context, attrs, defStyleAttr) {
    /**
     * These flags are read only by initView during construction, so setOnlyRightTxt and
     * setOnlyRightImg change no visible view by themselves.
     */
    private var isShowBack = true
    private var onlyRightTxt = true
    private var onlyRightImg = false
    private var isWhite = false
    private var titleText: String? = null
    /**
     * Kept after construction because showRightImg checks it; setRightText never writes it.
     */
    private var rightText: String? = null

    fun setOnlyRightTxt() {
        onlyRightImg = false
        onlyRightTxt = true
    }

    fun setOnlyRightImg() {
        onlyRightImg = true
        onlyRightTxt = false
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar)
        // Attribute indices within R.styleable.HeaderBar
        isShowBack = array.getBoolean(3, true)
        onlyRightTxt = array.getBoolean(2, true)
        onlyRightImg = array.getBoolean(1, false)
        isWhite = array.getBoolean(0, false)
        titleText = array.getString(6)
        rightText = array.getString(4)
        initView()
        array.recycle()
    }

    private fun initView() {
        // Inflates the layout as children of this toolbar, so every later findViewById resolves
        // inside it.
        View.inflate(context, R.layout.common_toolbar_black, this)
        // Uses the top Activity rather than this view's context to let ImmersionBar fit the title
        // container to the status bar; with no top Activity this step is skipped.
        ActivityUtils.getTopActivity()?.let {
            ImmersionBar.setTitleBar(it, findViewById<RelativeLayout>(R.id.ll_title_light))
        }
        findViewById<ImageView>(R.id.mBackIv).visibility = if (isShowBack) View.VISIBLE else View.GONE
        if (onlyRightTxt) {
            findViewById<TextView>(R.id.mSettingTv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
        }
        if (onlyRightImg) {
            findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
            findViewById<ImageView>(R.id.mSettingIv).visibility = View.VISIBLE
        }
        // Finishes only when the view's context is itself an Activity; with a wrapped context the
        // click does nothing.
        findViewById<ImageView>(R.id.mBackIv).onClick{
            context.let {
                if (it is Activity) {
                    it.finish()
                }
            }
        }
        titleText?.let {
            findViewById<TextView>(R.id.mTitleTv).text = it
        }
        // A right text from attributes forces the text visible even when the image flag is set, so
        // both right views can show together.
        rightText?.let {
            findViewById<TextView>(R.id.mSettingTv).text = it
            findViewById<TextView>(R.id.mSettingTv).visibility = View.VISIBLE
        }
        // setBackIsWhite repeats only the icon swap from this branch.
        if (isWhite) {
            findViewById<TextView>(R.id.mTitleTv).textColor = Color.WHITE
            findViewById<TextView>(R.id.mSettingTv).textColor = Color.WHITE
            findViewById<ImageView>(R.id.mBackIv).setImageResource(R.drawable.ic_back_white)
        }
    }

    fun setLeftClick(listener: () -> Unit) {
        findViewById<ImageView>(R.id.mBackIv).onClick{
            listener.invoke()
        }
    }

    /**
     * The same listener goes on both right views, so one callback covers whichever is shown; with
     * null, clicks do nothing.
     */
    fun setRightClick(listener: (() -> Unit)?) {
        findViewById<ImageView>(R.id.mSettingIv).onClick{
            listener?.invoke()
        }
        findViewById<TextView>(R.id.mSettingTv).onClick{
            listener?.invoke()
        }
    }

    fun setTitleText(text: String) {
        findViewById<TextView>(R.id.mTitleTv).text = text
    }

    fun setRightText(text: String) {
        setOnlyRightTxt()
        // Shows the right text and hides the right image. The shown text comes from the argument,
        // and the stored right text is not updated.
        findViewById<TextView>(R.id.mSettingTv).text = text
        findViewById<TextView>(R.id.mSettingTv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
    }

    fun hideRight() {
        // Hides both right views.
        findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
    }

    /**
     * Switches to the image only if a right text came from attributes; otherwise nothing changes.
     */
    fun showRightImg() {
        rightText?.let {
            findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
            findViewById<ImageView>(R.id.mSettingIv).visibility = View.VISIBLE
        }
    }

    fun setRightImg(rec: Int) {
        setOnlyRightImg()
        // The image is applied and shown in place of the right text.
        findViewById<ImageView>(R.id.mSettingIv).setImageDrawable(ContextCompat.getDrawable(context, rec))
        findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.VISIBLE
    }

    fun showBack(isShowBack: Boolean) {
        findViewById<ImageView>(R.id.mBackIv).visibility = if (isShowBack) View.VISIBLE else View.GONE
    }

    fun setBackIsWhite() {
        findViewById<ImageView>(R.id.mBackIv).setImageResource(R.drawable.ic_back_white)
    }
    fun setTitleColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string that is neither a hex
        // color like #RRGGBB nor a known color name.
        findViewById<TextView>(R.id.mTitleTv).setTextColor(Color.parseColor(color))
    }
    fun setRightColor(color: String) {
        findViewById<TextView>(R.id.mSettingTv).setTextColor(Color.parseColor(color))
    }

    /**
     * Same effect as hideRight.
     */
    fun clearRight() {
        findViewById<TextView>(R.id.mSettingTv).visibility = View.GONE
        findViewById<ImageView>(R.id.mSettingIv).visibility = View.GONE
    }
    fun getTitleView():TextView{
        return findViewById(R.id.mTitleTv)
    }
    fun getLeftView():ImageView{
        return findViewById(R.id.mBackIv)
    }
    /**
     * Returns only the right text view; the right image view has no getter.
     */
    fun getRightView():TextView{
        return findViewById(R.id.mSettingTv)
    }
    fun getRightText(): String {
        // Reads the displayed text, so it reflects setRightText, unlike the stored rightText.
        return findViewById<TextView>(R.id.mSettingTv).text.toString()
    }
}
