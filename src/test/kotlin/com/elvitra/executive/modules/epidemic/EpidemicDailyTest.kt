/*
 * Exercises the daily epidemic report under Robolectric against the server from StandIn.start(),
 * and reads that server's store back to check what the screens saved. signedIn stores a session
 * token for u1001 in SPUtils under "Token" before any activity is built. The photo forms are
 * driven through two helpers: slot lays out a grid until the wanted holder exists, and takePhoto
 * answers the camera request with a file and waits for the 上传成功 toast. One test saves an
 * employee-protection photo, submits the report and then sees a second submit refused. The other
 * test fills two key-area grids and reopens the screen to see both grids restored.
 */
package com.elvitra.executive.modules.epidemic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManagerGlobal
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.modules.epidemic.ui.EmployeeProtectionActivity
import com.elvitra.executive.modules.epidemic.ui.EpidemicDailyActivity
import com.elvitra.executive.modules.epidemic.ui.KeyAreaEliminationActivity
import com.elvitra.standin.StandIn
import com.elvitra.standin.await
import com.elvitra.standin.StandInServer
import com.google.gson.JsonObject
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** E1-E3: the daily epidemic report of a task, with its two photo forms. */
@RunWith(RobolectricTestRunner::class)
class EpidemicDailyTest {

    /** The user is signed in (job J2); the form's task comes from the task list. */
    private fun signedIn(): StandInServer {
        val server = StandIn.start()
        // The token has to be in place before the screens below are built, because their requests
        // are expected to run as u1001.
        SPUtils.getInstance().putString("Token", server.store.newSession("u1001").token)
        return server
    }

    /**
     * Finds the daily form with this formKey in the store's live epidemic section; first throws if
     * no such form exists.
     */
    private fun form(server: StandInServer, formKey: String): JsonObject =
        server.store.liveSection("epidemic").asJsonObject.getAsJsonArray("daily")
            .map { it.asJsonObject }.first { it.get("formKey").asString == formKey }

    /**
     * A missing group reads as an empty list, so a photo group that was never saved compares equal
     * to emptyList().
     */
    private fun keys(form: JsonObject, group: String) = form.getAsJsonArray(group)?.map { it.asString } ?: emptyList()

    /**
     * Writes the file's own name as its bytes, so every picture in the cache dir has distinct
     * content.
     */
    private fun picture(activity: Activity, name: String) =
        File(activity.cacheDir, name).apply { writeBytes(name.toByteArray()) }

    /** The add slot (or photo) at this place of a photo grid, once the grid has its rows. */
    private fun slot(activity: Activity, grid: Int, index: Int, view: Int = R.id.fl_photo_bg): View {
        val rv = activity.findViewById<RecyclerView>(grid)
        return await {
            // The width is EXACTLY 1080 and the height AT_MOST 4000, so the grid can grow to hold
            // all its rows; measuring again on each try picks up adapter changes made since the
            // last try.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            rv.layout(0, 0, 1080, rv.measuredHeight)
            // The result is null while the holder or its child view is missing, so await keeps
            // trying.
            rv.findViewHolderForAdapterPosition(index)?.itemView?.findViewById<View>(view)
        }
    }

    private fun takePhoto(activity: Activity, name: String) {
        // Pops the latest start-for-result, which the slot tap must have made for CameraActivity.
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        // The toasts are cleared first so that an older 上传成功 cannot satisfy the wait below.
        ShadowToast.reset()
        // The path goes back under the image_path extra as the camera's answer.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putExtra("image_path", picture(activity, name).absolutePath))
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "上传成功" } }
    }

    @Test
    fun theEmployeeProtectionPhotoIsSavedAndTheReportSubmittedOnce() {
        val server = signedIn()
        val daily = Robolectric.buildActivity(EpidemicDailyActivity::class.java,
            Intent().putExtra("key", "t5101").putExtra("formKey", "fm5101")).setup().get()
        daily.findViewById<View>(R.id.cl_employee_prevention).performClick()
        val toForm = shadowOf(daily).nextStartedActivityForResult
        // The request code ties the later result to the employee-protection branch of the daily
        // screen.
        assertEquals(EpidemicDailyActivity.EMPLOYEE_PROTECTION, toForm.requestCode)

        val protection = Robolectric.buildActivity(EmployeeProtectionActivity::class.java, toForm.intent).setup().get()
        // takeIf { it > 0 } waits past an adapter that is still empty; eight is the number of
        // slots the form starts with.
        assertEquals(8, await { protection.findViewById<RecyclerView>(R.id.rv_emp_photos).adapter?.itemCount?.takeIf { it > 0 } })
        // The eight slots are blank: there is nothing to save yet.
        protection.findViewById<View>(R.id.tv_save_emp_check).performClick()
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast())
        slot(protection, R.id.rv_emp_photos, 0).performClick()
        takePhoto(protection, "mask.jpg")
        // After the upload, slot 0's iv_photo is visible, so the slot now holds the photo instead
        // of the add button.
        assertEquals(View.VISIBLE, slot(protection, R.id.rv_emp_photos, 0, R.id.iv_photo).visibility)
        protection.findViewById<View>(R.id.tv_save_emp_check).performClick()
        await { protection.isFinishing.takeIf { it } }
        // One photo was taken, so exactly one key is saved, and the store maps that key back to
        // the uploaded file's name.
        val saved = keys(form(server, "fm5101"), "protectPictures")
        assertEquals(1, saved.size)
        assertEquals("mask.jpg", server.store.file(saved[0]).originalName)

        // This is still the daily screen built above; submitting it must finish with RESULT_OK and
        // mark the stored form as submitted.
        daily.findViewById<View>(R.id.tv_submit_ed).performClick()
        await { daily.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(daily).resultCode)
        assertTrue(form(server, "fm5101").get("submitted").asBoolean)

        // A second submit of the same day's report is refused: the screen stays and says why.
        val again = Robolectric.buildActivity(EpidemicDailyActivity::class.java,
            Intent().putExtra("key", "t5101").putExtra("formKey", "fm5101")).setup().get()
        // This screen is freshly built for the same key and formKey, so the server now refuses the
        // submit: the toast shows 日报已提交 and the activity stays open.
        again.findViewById<View>(R.id.tv_submit_ed).performClick()
        assertEquals("日报已提交", await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "日报已提交" } })
        assertFalse(again.isFinishing)
    }

    @Test
    fun keyAreaPhotosGoToTheirOwnGroupsAndComeBackOnTheNextVisit() {
        val server = signedIn()
        val intent = Intent().putExtra("formKey", "fm5102")
        // Only formKey is passed here, while the daily screen also receives key.
        val screen = Robolectric.buildActivity(KeyAreaEliminationActivity::class.java, intent).setup().get()
        // process photos: the camera
        slot(screen, R.id.rv_key_photos, 0).performClick()
        takePhoto(screen, "hall.jpg")
        // potion photos: the album, through the photo pop-up
        slot(screen, R.id.rv_water_eg, 0).performClick()
        // The pop-up is its own window, so it is found as the newest root view in
        // WindowManagerGlobal and not inside the activity's hierarchy.
        val pop = WindowManagerGlobal.getInstance().windowViews.last()
        pop.findViewById<View>(R.id.tv_pick_photo).performClick()
        val album = shadowOf(screen).nextStartedActivityForResult
        ShadowToast.reset()
        // The album answers with a file Uri in the intent data, whereas the camera answers with
        // the image_path extra.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture(screen, "potion.jpg"))))
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "上传成功" } }
        screen.findViewById<View>(R.id.tv_save_area_check).performClick()
        await { screen.isFinishing.takeIf { it } }

        val form = form(server, "fm5102")
        // Each grid saves to its own key: the camera photo under processPictures and the album
        // photo under potionPictures, while usePictures stays empty.
        assertEquals(listOf("hall.jpg"), keys(form, "processPictures").map { server.store.file(it).originalName })
        assertEquals(1, keys(form, "potionPictures").size)
        assertEquals(emptyList<String>(), keys(form, "usePictures"))

        // Coming back shows the saved photos, each grid with its add slot after them.
        val back = Robolectric.buildActivity(KeyAreaEliminationActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, slot(back, R.id.rv_key_photos, 0, R.id.iv_photo).visibility)
        // Index 1 is the add slot that follows the restored photo, so its iv_photo is GONE.
        assertEquals(View.GONE, slot(back, R.id.rv_key_photos, 1, R.id.iv_photo).visibility)
        // The potion grid has two items: the restored photo plus its add slot.
        assertEquals(2, back.findViewById<RecyclerView>(R.id.rv_water_eg).adapter!!.itemCount)
        assertEquals(View.VISIBLE, slot(back, R.id.rv_water_eg, 0, R.id.iv_photo).visibility)
    }
}
