/*
 * Robolectric checks of three widget rules. CashierInputFilter is checked on text typed one
 * character at a time. PinyinUtils is checked through the letter heads it gives and the order
 * EnterpriseListVoComparator sorts them into. WaveSideBar is checked through the letters it
 * reports as a finger moves along it.
 */
package com.elvitra.executive.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVO
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVoComparator
import com.elvitra.executive.util.CashierInputFilter
import com.elvitra.executive.util.PinyinUtils
import com.elvitra.executive.widget.view.WaveSideBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {

    /**
     * A getter, so the application is read each time it is used.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun moneyInputKeepsOnePointAndTwoDecimals() {
        val et = EditText(context)
        et.filters = arrayOf(CashierInputFilter())
        // Inserts one character at a time at the cursor, so the filter judges each keystroke as
        // typing would.
        fun type(s: String) = s.forEach { et.text.insert(et.selectionEnd, it.toString()) }
        type(".5")
        // A leading point is completed to "0.5".
        assertEquals("0.5", et.text.toString())
        type("6.78")
        // From "0.5", the 6 is accepted. The second point and the third decimal places, 7 and 8,
        // are rejected, leaving "0.56".
        assertEquals("0.56", et.text.toString())
        et.setText("")
        type("00123a")
        // After a leading 0 the second 0 and the digits 1, 2, 3 are rejected, as is the letter, so
        // only "0" remains.
        assertEquals("0", et.text.toString())
        et.setText("")
        type("120.5")
        assertEquals("120.5", et.text.toString())
        et.text.delete(0, 1)
        // Deleting the first digit is allowed even though it leaves a number with no leading zero.
        assertEquals("20.5", et.text.toString())
    }

    @Test
    fun namesAreGroupedAndSortedByPinyin() {
        val names = listOf("张三物业", "北京物业", "阿里", "3号楼", "Banana")
        val vos = names.map { name ->
            val head = PinyinUtils.getPingYin(name).substring(0, 1).uppercase()
            EnterpriseListVO("k", name, if (head.matches(Regex("[A-Z]"))) head else "#")
        }.toMutableList()
        assertEquals(listOf("Z", "B", "A", "#", "B"), vos.map { it.letters })
        vos.sortWith(EnterpriseListVoComparator)
        // "#" sorts before the letters. Within B, "Banana" comes before "北京物业".
        assertEquals(listOf("3号楼", "阿里", "Banana", "北京物业", "张三物业"), vos.map { it.name })
        assertEquals("bjwy", PinyinUtils.getFirstSpell("北京物业"))
        assertEquals("zhangsanwuye", PinyinUtils.getPingYin("张三物业"))
    }

    @Test
    fun sideBarReportsTheLetterUnderTheFingerOnce() {
        val bar = WaveSideBar(context)
        // A 270-pixel-high bar. With the default letters, y 5 and 8 fall on "A" and y 15 on "B".
        bar.layout(0, 0, 40, 270)
        val letters = mutableListOf<String>()
        bar.setOnTouchLetterChangeListener { letters.add(it) }
        fun touch(action: Int, y: Float) {
            val t = SystemClock.uptimeMillis()
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 20f, y, 0))
        }
        touch(MotionEvent.ACTION_DOWN, 5f)
        touch(MotionEvent.ACTION_MOVE, 8f)
        touch(MotionEvent.ACTION_MOVE, 15f)
        touch(MotionEvent.ACTION_MOVE, 400f)
        touch(MotionEvent.ACTION_UP, 400f)
        // The move to y 8 stays on "A" and reports nothing new. Touches at y 400, below the bar,
        // report "#" once, and the lifted finger adds nothing.
        assertEquals(listOf("A", "B", "#"), letters)

        bar.setLetters(listOf("#", "L", "W"))
        touch(MotionEvent.ACTION_DOWN, 100f)
        // With three letters over 270 pixels, each has 90 pixels, so y 100 falls on the second
        // letter, "L".
        assertEquals("L", letters.last())
    }
}
