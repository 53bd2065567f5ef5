/*
 * Robolectric test of the whole staff registration path. It runs from the log-in screen to the
 * register screen, then through company lists, a positions popup, an SMS code, three identity
 * photo uploads and the terms, and ends with a user stored on the StandIn server. Screens are
 * built with the local open, which records each controller in opened so close can tear them down.
 * Results between screens are passed by hand: the parent's started-for-result request is read from
 * its shadow, the child is built from that intent, and the child's result code and intent go back
 * through receiveResult. pick and upload wrap the two round trips that repeat.
 */
package com.elvitra.executive.modules.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.ui.activity.CompanyListActivity
import com.elvitra.executive.modules.login.ui.activity.LoginActivity
import com.elvitra.executive.modules.login.ui.activity.ProtocolsActivity
import com.elvitra.executive.modules.login.ui.activity.RegisterActivity
import com.elvitra.executive.modules.login.ui.activity.UserIdentifyActivity
import com.elvitra.executive.widget.view.HeaderBar
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J4: register from the login screen: role, platform, company, positions, SMS code, real-name photos, terms. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller built by open, in build order, so close can pause, stop and destroy each
     * one after the test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * setup takes the activity through create, start and resume and makes it visible, so the
     * returned activity is ready for clicks.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).also { opened.add(it) }.setup().get()

    @After
    fun close() = opened.forEach { runCatching { it.pause().stop().destroy() } }

    /** The row of [list] showing [name], once the list has it. */
    private fun row(list: RecyclerView, id: Int, name: String): View = await {
        // RecyclerView creates its child rows only during layout, so the list is measured and laid
        // out on every poll before its children are read. The size given is 1080 by 1920.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(id).text == name }
    }

    /** Taps [entry] of the register screen and picks [name] in the company list it opens. */
    private fun pick(register: Activity, entry: Int, search: String, name: String) {
        register.findViewById<View>(entry).performClick()
        // The entry starts the list for a result, so the picked name returns to the register
        // screen through receiveResult below.
        val request = shadowOf(register).nextStartedActivityForResult
        val list = open(CompanyListActivity::class.java, request.intent)
        // This first lookup waits until the unfiltered list has loaded, so the search text is
        // typed into a list that has its rows.
        row(list.findViewById(R.id.rv_community), R.id.tv_community, name)
        list.findViewById<EditText>(R.id.et_community_search).setText(search)
        // Looked up again after the search, because filtering rebinds the rows and the earlier
        // view may now show another name.
        row(list.findViewById(R.id.rv_community), R.id.tv_community, name).performClick()
        // Runs the work the click posted before the header's right button confirms the choice.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewById<HeaderBar>(R.id.hb_bar).getRightView().performClick()
        // Delivers the list screen's result code and intent to the register screen, as the system
        // would on return.
        shadowOf(register).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
    }

    /** Uploads one photo on the identify screen and waits for its "上传成功". */
    private fun upload(identify: Activity, slot: Int, answer: (Intent) -> Intent) {
        // Reset so the await below can only match the toast of this upload and not the one before
        // it.
        ShadowToast.reset()
        identify.findViewById<View>(slot).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The two ID card slots open a popup with a pick-photo choice first. The face slot goes
        // straight to a started screen.
        if (slot != R.id.iv_up_user_face) {
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_pick_photo).performClick()
        }
        val request = shadowOf(identify).nextStartedActivityForResult
        // answer builds the returned data from the request, so the face slot can also check which
        // screen was asked for.
        shadowOf(identify).receiveResult(request.intent, Activity.RESULT_OK, answer(request.intent))
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "上传成功" } }
    }

    @Test
    fun aNewStaffMemberRegistersWithCompanyPositionsAndRealNamePhotos() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Granted up front so the photo and camera steps run without permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val server = StandIn.start()
        val login = open(LoginActivity::class.java)
        // Waits until the log-in screen has stored public_key. ifEmpty turns an empty key into
        // null, which keeps await polling.
        await { SPUtils.getInstance().getString("public_key", "").ifEmpty { null } }
        login.findViewById<View>(R.id.tvGoRegister).performClick()
        val register = open(RegisterActivity::class.java, shadowOf(app).nextStartedActivity)

        register.findViewById<View>(R.id.radioBtnInternal).performClick()
        pick(register, R.id.linPlatform, "远景", "远景服务平台")
        pick(register, R.id.linCompanyName, "远景", "远景工程公司")
        pick(register, R.id.linPlatform, "hy", "和悦物业平台")
        // Another platform: its company must be picked again.
        assertEquals("", register.findViewById<TextView>(R.id.tvCompany).text.toString())
        pick(register, R.id.linCompanyName, "北京", "和悦物业北京公司")
        register.findViewById<View>(R.id.linPositionName).performClick()
        // The positions list is a popup window, not a screen, so it is found through the
        // application's shadow.
        val positions = await { shadowOf(app).latestPopupWindow }.contentView
        // Two positions are tapped. The register screen shows them joined by a comma once the
        // popup is confirmed.
        listOf("保洁主管", "前台").forEach { row(positions.findViewById(R.id.recyclerView), R.id.tvJobName, it).performClick() }
        positions.findViewById<View>(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("保洁主管,前台", register.findViewById<TextView>(R.id.tvPosition).text.toString())

        register.findViewById<EditText>(R.id.etName).setText("陈晨")
        register.findViewById<View>(R.id.radioBtnFemale).performClick()
        register.findViewById<EditText>(R.id.etPhone).setText("13900000009")
        register.findViewById<View>(R.id.tvGetVerifierCode).performClick()
        // The server records the code for the phone number when the request reaches it, so the
        // code is polled for.
        register.findViewById<EditText>(R.id.etValidCode).setText(await { server.smsCode("13900000009") })
        // Retyping the last digit while the code is on its way or counting down asks for no second code.
        register.findViewById<EditText>(R.id.etPhone).apply { setText("1390000000"); setText("13900000009") }
        // Still disabled because the countdown from the first request is running.
        assertFalse(register.findViewById<View>(R.id.tvGetVerifierCode).isEnabled)

        register.findViewById<View>(R.id.tv_identify).performClick()
        val toIdentify = shadowOf(register).nextStartedActivityForResult
        val identify = open(UserIdentifyActivity::class.java, toIdentify.intent)
        // One three-byte file is returned for all three slots.
        val photo = File(identify.cacheDir, "card.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        upload(identify, R.id.iv_up_card_front) { Intent().setData(Uri.fromFile(photo)) }
        upload(identify, R.id.iv_up_card_back) { Intent().setData(Uri.fromFile(photo)) }
        upload(identify, R.id.iv_up_user_face) {
            // The face slot must have started CameraActivity, which answers with a file path in
            // image_path instead of a data URI.
            assertEquals(CameraActivity::class.java.name, it.component!!.className)
            Intent().putExtra("image_path", photo.path)
        }
        // The identify screen finishes by itself once all three uploads have succeeded. Its result
        // is then passed to the register screen by hand.
        assertTrue(identify.isFinishing)
        shadowOf(register).receiveResult(toIdentify.intent, shadowOf(identify).resultCode, shadowOf(identify).resultIntent)
        // After the result, the identify entry shows the register_upload string.
        assertEquals(register.getString(R.string.register_upload), register.findViewById<TextView>(R.id.tv_identify).text)

        register.findViewById<View>(R.id.tvProtocols).performClick()
        val protocols = open(ProtocolsActivity::class.java, shadowOf(app).nextStartedActivity)
        assertEquals("员工工作服务协议", protocols.findViewById<TextView>(R.id.toolbar_title).text)
        register.findViewById<View>(R.id.checkBoxCertification).performClick()
        // With the certification box ticked and every field above filled, submit is enabled.
        assertTrue(register.findViewById<View>(R.id.btnSubmit).isEnabled)
        register.findViewById<View>(R.id.btnSubmit).performClick()

        // The user shows up in the server store only once the submit request has been handled, so
        // it is polled by phone number.
        val user = await { server.store.userByPhone("13900000009") }
        // Only toasts that start with 注册 are accepted, so an earlier toast cannot end the wait.
        assertEquals("注册成功，请等待审核", await { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("注册") } })
        assertTrue(register.isFinishing)
        // The stored keys belong to the second platform and its company, so the first picks were
        // replaced and not kept.
        assertEquals(listOf("陈晨", "internalStaff", "e3001", "c4001"), listOf(user.nickname, user.registerType, user.enterpriseKey, user.companyKey))
        assertEquals(listOf("cleaning_supervisor", "reception"), user.positions)
        // The female choice is stored as 1.
        assertEquals(1, user.gender)
        // filterNotNull drops ids the server holds no file for, so a single missing upload brings
        // the count below 3.
        assertEquals(3, user.identityFiles.map { server.store.file(it) }.filterNotNull().size)
    }
}
