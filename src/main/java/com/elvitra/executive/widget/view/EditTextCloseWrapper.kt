/*
 * A horizontal LinearLayout that inflates an edit field (etContent) next to a clear icon (ivClose)
 * and styles the field from XML attributes. The constructor must parse attributes into the m*
 * fields before inflating, because initializeEditText reads them only once. The clear icon empties
 * the field, and a text listener hides the icon while the text is empty. The text and editText
 * properties expose the inner field's content and the field itself.
 */
package com.elvitra.executive.widget.view

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.syvara.core.extension.onTextChanged
import com.elvitra.executive.R
import kotlinx.android.synthetic.main.view_edit_close_layout.view.*

class EditTextCloseWrapper : LinearLayout {

    private var mTextColor : Int = 0
    private var mHintColor : Int = 0
    private var mTextSize : Float = 0f
    private var mMaxLength : Int? = 0
    private var mHint : String = ""
    private var mInputType : Int = 0
    private var mInflater : LayoutInflater
    private lateinit var mContext: Context

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        mContext = getContext()
        parseAttrs(context, attributeSet)
        mInflater = LayoutInflater.from(context)
        orientation = HORIZONTAL
        initializeView()
    }

    private fun parseAttrs(context: Context, attributeSet: AttributeSet?) {
        if(attributeSet == null) {
            initDefault()
        } else {
            // Attributes are read by raw index into the etClose styleable array, so indices 0 to 5
            // must match the declared attribute order. Missing values fall back to c_333333 and
            // c_999999 for colors, 0 for length, an empty hint, 14 for size and 0 for input type.
            val ta : TypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.etClose)

            mTextColor = ta.getColor(0, context.resources.getColor(R.color.c_333333))
            mHintColor = ta.getColor(1, context.resources.getColor(R.color.c_999999))
            mMaxLength = ta.getInteger(5, 0)
            mHint = ta.getString(3) ?: ""
            mTextSize = ta.getDimension(2, 14f)
            mInputType = ta.getInt(4,0)
            ta.recycle()
        }
    }

    private fun initDefault() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTextColor = resources.getColor(R.color.c_333333,null)
            mHintColor = resources.getColor(R.color.c_666666,null)
        } else {
            mHintColor = resources.getColor(R.color.c_666666)
            mTextColor = resources.getColor(R.color.c_333333)
        }
        mTextSize = 14f
    }

    private fun initializeView() {
        mInflater.inflate(R.layout.view_edit_close_layout, this, true)
        initializeEditText()
        initializeListener()
    }

    private fun initializeListener() {
        ivClose.setOnClickListener {
            etContent.setText("")
        }

        etContent.onTextChanged {
            ivClose.visibility = if(it.isEmpty()) INVISIBLE else VISIBLE
        }
    }

    private fun initializeEditText() {
        etContent.setTextColor(mTextColor)
        etContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
        etContent.setHintTextColor(mHintColor)
        if(mHint.isNotEmpty()) {
            etContent.setHint(mHint)
        }
        etContent.inputType = mInputType
        // A max length of 0 or less adds no filter, leaving the input unlimited; a value of 11
        // caps input at 11 characters. Assigning the array replaces any filters set in the layout.
        if(mMaxLength != null && mMaxLength!! > 0) {
            etContent.filters =  arrayOf<InputFilter>(InputFilter.LengthFilter(mMaxLength!!))
        }
    }

    // Takes a color resource id, not a color int, and resolves it through resources before
    // applying it.
    fun setTextColor(color: Int) {
        mTextColor = mContext.resources.getColor(color)
        etContent.setTextColor(mTextColor)
    }

    val editText : EditText get() {
        return etContent
    }

    // Changes only the inner field; mInputType keeps the value parsed from the attributes.
    fun setInputType(inputType: Int) {
         etContent.inputType = inputType
    }

    val text : String get() {
        return etContent.text.toString()
    }
}
