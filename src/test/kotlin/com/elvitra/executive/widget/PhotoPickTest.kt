/*
 * Robolectric tests of SelectPhotoPop, SelectPhotoOnlyPop and CameraActivity on a bare
 * AppCompatActivity host. listener records each onPhotoPick call in picks as a (cancelled, paths)
 * pair, in order. click() shows a pop, clicks one of its views and idles the main looper. Results
 * are fed back through receiveResult. The album test returns a file uri. The camera test walks
 * CameraActivity through the system capture intent and its FileProvider uri, and the last test
 * cancels that capture.
 */
package com.elvitra.executive.widget

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.elvitra.executive.R
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.photo.photopicker.camera.CameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoPickTest {

    /**
     * Index 0 is the first pick and index 1 the second. The cancel case is checked at index 1.
     */
    private val picks = mutableListOf<Pair<Boolean, List<String>>>()
    private val listener = object : OnPhotoPickListener {
        override fun onPhotoPick(userCancel: Boolean, list: List<String>) {
            picks.add(userCancel to list)
        }

        override fun onPhotoCapture(path: String) {}
    }

    /**
     * Clearing the cache before each test makes FileProvider build its roots again from this
     * test's directories, so output uris match filesDir.
     */
    @Before
    fun forgetFileProviderRoots() {
        // FileProvider caches its roots statically, and each Robolectric test has its own data dir
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * A plain host activity, already set up, so the pops can start activities for a result from
     * it.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Idles after the click so that work the click posts has run before the test checks anything.
     */
    private fun SelectPhotoPop.click(id: Int) {
        showAtLocation(contentView.rootView)
        contentView.findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun albumPickCopiesThePickedImageAndHandsItsFileToTheCaller() {
        val activity = host()
        val pop = SelectPhotoPop(activity, listener)
        pop.setTotalPhoto(3)
        pop.click(R.id.tv_pick_photo)
        // Clicking the album entry dismisses the pop.
        assertFalse(pop.isShowing)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)

        val picked = File(activity.cacheDir, "gallery.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        assertEquals(1, picks.size)
        assertFalse(picks[0].first)
        // The path handed over holds the same bytes 1, 2, 3 as the picked file.
        assertEquals(listOf(1, 2, 3), File(picks[0].second.single()).readBytes().map { it.toInt() })

        // backing out of the gallery reports a cancel
        pop.click(R.id.tv_pick_photo)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A cancelled result gives true and an empty list.
        assertEquals(true to emptyList<String>(), picks[1])
    }

    @Test
    fun capturedPhotoReachesThePickListenerOrTheHostUnderRequest1201() {
        val activity = host()
        SelectPhotoPop(activity, listener).click(R.id.tv_take_photo)
        val toCamera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CameraActivity::class.java.name, toCamera.component!!.className)

        // the camera screen hands the shot to the system camera, then returns its file
        val camera = Robolectric.buildActivity(CameraActivity::class.java, toCamera).setup().get()
        // CameraActivity starts the system capture as soon as it is set up.
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.elvitra.executive.fileProvider", output.authority)
        // the camera app writes the shot where the granted uri points
        File(camera.filesDir, output.path!!.removePrefix("/files/")).writeBytes(byteArrayOf(9, 9))
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val result = shadowOf(camera).resultIntent
        val path = result.getStringExtra("image_path")!!
        // A length of 2 shows the returned path is the file the test wrote.
        assertEquals(2L, File(path).length())

        shadowOf(activity).receiveResult(toCamera, Activity.RESULT_OK, result)
        // Passing the camera's result back to the host reaches the listener as one non-cancelled
        // pick with that path.
        assertEquals(false to listOf(path), picks.single())

        // the photo-only pop leaves the shot to the host's onActivityResult (1201, "image_path")
        SelectPhotoOnlyPop(activity, listener).click(R.id.tv_take_photo)
        val forHost = shadowOf(activity).nextStartedActivityForResult
        // The photo-only pop starts the camera with request code 1201, so the host's
        // onActivityResult gets the shot.
        assertEquals(1201, forHost.requestCode)
        assertNotNull(forHost.intent.component)
    }

    @Test
    fun cameraCancelledLeavesNoFileAndReturnsCanceled() {
        // Built without an intent, yet it still starts the capture.
        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).resultCode)
        // The pictures directory must exist (listFiles would give null otherwise) and hold no file
        // after a cancel.
        assertEquals(0, File(camera.filesDir, "pictures").listFiles()!!.size)
    }
}
