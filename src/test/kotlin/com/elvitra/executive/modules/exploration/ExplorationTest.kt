/*
 * Covers two exploration forms against the StandIn server: a tagged community photo album and a
 * shop survey record, each checked in the store's exploration section. Both forms add photos the
 * same way: addPhotoWithCamera taps a grid cell, chooses tv_take_photo in the pop-up window and
 * answers the CameraActivity request with a file from the cache dir. Picker dialogs are confirmed
 * by finding the 確定-style 确定 text in the latest dialog and then idling the main looper. Each test
 * first triggers the form's validation toasts in order, then saves and reads the stored rows back.
 * The shop test then reopens the saved record by key and edits it in place.
 */
package com.elvitra.executive.modules.exploration

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.exploration.ui.business.PoiSearchNearbyActivity
import com.elvitra.executive.modules.exploration.ui.business.ShopDetailActivity
import com.elvitra.executive.modules.exploration.ui.operation.photo.OperationExplorationPhotoActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.elvitra.standin.StandInServer
import com.google.gson.JsonObject
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** X2, X4: tagged photos of a community exploration, and a shop's survey record. */
@RunWith(RobolectricTestRunner::class)
class ExplorationTest {

    /** u1001 is signed in (J2) and has started exploring task sk6101 (record sr6102). */
    private fun signedIn(): StandInServer {
        val server = StandIn.start()
        // The token goes into SPUtils before any screen is built, so the forms' requests run under
        // u1001's session.
        SPUtils.getInstance().putString("Token", server.store.newSession("u1001").token)
        return server
    }

    /**
     * Reads a named array from the live exploration section; if the name is missing,
     * getAsJsonArray gives null and the map call fails.
     */
    private fun rows(server: StandInServer, name: String): List<JsonObject> =
        server.store.liveSection("exploration").asJsonObject.getAsJsonArray(name).map { it.asJsonObject }

    /**
     * Returns the item view at this index of R.id.recyclerView once it has been laid out; the
     * tests tap index 0 to add a photo.
     */
    private fun cell(activity: Activity, index: Int): View {
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        return await {
            // The grid is measured again on every try so cells bound after an adapter update are
            // found, and AT_MOST 4000 lets it take its full height.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            rv.layout(0, 0, 1080, rv.measuredHeight)
            rv.findViewHolderForAdapterPosition(index)?.itemView
        }
    }

    /** Taps the add cell, picks "take photo" in the pop-up and returns a picture from the camera. */
    private fun addPhotoWithCamera(activity: Activity, index: Int, name: String) {
        cell(activity, index).performClick()
        // The pop-up opened by the tap is the newest window root, and its tv_take_photo starts the
        // camera for a result.
        WindowManagerGlobal.getInstance().windowViews.last().findViewById<View>(R.id.tv_take_photo).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        // The picture's bytes are its own name, so files with different names have different
        // content.
        val file = File(activity.cacheDir, name).apply { writeBytes(name.toByteArray()) }
        // No upload toast is awaited here; callers wait on a later outcome instead, such as the
        // activity finishing.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("image_path", file.absolutePath))
    }

    private fun confirmPicker() {
        // A depth-first search that returns the first TextView whose text is exactly 确定, or null
        // when the subtree has none.
        fun find(v: View): View? = when {
            v is TextView && v.text == "确定" -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // The picker is taken to be the latest dialog, and !! throws if it holds no 确定 view.
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        // Idling runs the main-looper work the confirm posts before the next tap is made.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTaggedPhotoIsSavedToTheCommunityAlbum() {
        val server = signedIn()
        val intent = Intent().putExtra("scoutingRecordKey", "sr6102").putExtra("formKey", "sk6101")
            .putExtra("longitude", "116.3975").putExtra("latitude", "39.9087").putExtra("communityKey", "p2001")
        // The extras name record sr6102, task sk6101, a position and community p2001; p2001 later
        // appears on the saved album as opportunityResidenceKey.
        val screen = Robolectric.buildActivity(OperationExplorationPhotoActivity::class.java, intent).setup().get()
        val tags = screen.findViewById<ViewGroup>(R.id.fltTagList)
        // Three tag views mean the tag list has loaded; the second tag is the one the album must
        // later carry as 停车场.
        await { tags.childCount.takeIf { it == 3 } }
        tags.getChildAt(1).findViewById<View>(R.id.tagCheckBox).performClick()
        // Saving without a photo is refused on the spot.
        screen.findViewById<View>(R.id.mSettingTv).performClick()
        // Read without await: the refusal comes straight from the click, before any request is
        // made.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())

        addPhotoWithCamera(screen, 0, "gate.jpg")
        screen.findViewById<EditText>(R.id.et_remake).setText("东门入口")
        screen.findViewById<View>(R.id.mSettingTv).performClick()
        // Finishing signals that the save completed, and the success toast is checked only after
        // it.
        await { screen.isFinishing.takeIf { it } }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        // single() also checks that one save produced exactly one album.
        val album = rows(server, "albums").single()
        assertEquals("东门入口", album.get("remark").asString)
        assertEquals("p2001", album.get("opportunityResidenceKey").asString)
        // Only the tapped tag is stored, identified by its tagName.
        assertEquals(listOf("停车场"), album.getAsJsonArray("tagList").map { it.asJsonObject.get("tagName").asString })
        val photo = album.getAsJsonArray("photoList").single().asJsonObject
        // The photo's fileKey resolves to the uploaded file, and that file's originalName is the
        // name passed to addPhotoWithCamera.
        assertEquals("gate.jpg", server.store.file(photo.get("fileKey").asString).originalName)
    }

    @Test
    fun aShopIsSurveyedThenEditedAndNeedsItsAreaPropertyAndStatus() {
        val server = signedIn()
        // A plain host activity lets ShopDetailActivity.start build its own intent, which is then
        // replayed into the real screen.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShopDetailActivity.start(host, "sr6102", "sk6101", 116.3975, 39.9087)
        val screen = Robolectric.buildActivity(ShopDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        addPhotoWithCamera(screen, 0, "front.jpg")
        screen.findViewById<View>(R.id.mSettingTv).performClick()
        // There is a photo but no area, so validation stops at the area first.
        assertEquals("请输入面积", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.et_area).setText("85.5")
        screen.findViewById<EditText>(R.id.et_community).setText("绿野花园")
        // The address comes from the nearby-POI picker (the map search is the host's).
        screen.findViewById<View>(R.id.tv_address).performClick()
        val poi = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PoiSearchNearbyActivity::class.java.name, poi.intent.component!!.className)
        // The picker's answer carries the address and the position as strings.
        shadowOf(screen).receiveResult(poi.intent, Activity.RESULT_OK, Intent().putExtra("address", "东门商业街2号")
            .putExtra("longitude", "116.3978").putExtra("latitude", "39.9088"))
        screen.findViewById<View>(R.id.mSettingTv).performClick()
        // The area and address now pass, so the next missing field, house property, is reported.
        assertEquals("请选择房屋性质", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.tv_house_property).performClick()
        // Confirms the picker without changing its selection, and the store later shows 物业用房.
        confirmPicker()
        screen.findViewById<View>(R.id.tv_shop_status).performClick()
        // The same goes for shop status, which is later stored as 出租.
        confirmPicker()
        screen.findViewById<View>(R.id.mSettingTv).performClick()
        await { screen.isFinishing.takeIf { it } }

        // The row is picked by record sr6102, since the shops array also holds other shops.
        val shop = rows(server, "shops").single { it.get("scoutingRecordKey").asString == "sr6102" }
        // No code is entered in the form, so SP002 comes from the save.
        assertEquals("SP002", shop.get("shopCode").asString)
        assertEquals(85.5, shop.get("area").asDouble, 0.0)
        assertEquals("东门商业街2号", shop.get("address").asString)
        assertEquals("物业用房", shop.get("houseProperty").asString)
        assertEquals("出租", shop.get("shopStatus").asString)
        assertEquals("front.jpg", server.store.file(shop.getAsJsonArray("pictures").single().asString).originalName)

        // Opened again from the shop list: the stored record, changed and saved in place.
        val edit = Robolectric.buildActivity(ShopDetailActivity::class.java,
            Intent().putExtra("key", shop.get("primaryKey").asString)).setup().get()
        // Built with key only, the screen loads the stored shop instead of starting a new survey.
        val area = edit.findViewById<EditText>(R.id.et_area)
        // The wait makes sure the stored area is in the field before the field is changed.
        await { area.text.toString().takeIf { it == "85.5" } }
        assertEquals("SP002", edit.findViewById<TextView>(R.id.tv_code).text.toString())
        area.setText("90")
        edit.findViewById<View>(R.id.mSettingTv).performClick()
        await { edit.isFinishing.takeIf { it } }
        // The match is by primaryKey as JsonElements, which Gson compares by value.
        val saved = rows(server, "shops").single { it.get("primaryKey") == shop.get("primaryKey") }
        assertEquals(90.0, saved.get("area").asDouble, 0.0)
        // The edit keeps the single stored picture, without doubling or dropping it.
        assertEquals(1, saved.getAsJsonArray("pictures").size())
        // No more than two shops exist, so the edit updated the row in place instead of adding a
        // new one.
        assertFalse(rows(server, "shops").size > 2)
    }
}
