/*
 * Collects images for three slots (card front, card back and user face), uploads each one through
 * MainViewModel, and returns their upload keys to the caller. Tapping any of the three images
 * first asks for camera and storage permissions. Once they are granted, the tap sets uploadType
 * and opens either the photo picker popup or CameraActivity. Both routes end in uploadPic, which
 * shows a loading indicator and calls fileUpload. The fileUploadResult observer then stores the
 * key in picUrl under the slot named by uploadType and shows the image. When all three keys are
 * non-empty, picUrl goes back under IDENTIFY_URL_BEAN with RESULT_OK and the activity finishes.
 */
package com.elvitra.executive.modules.login.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.permission.PermissionUtil
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.ToastUtils
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.UploadFilesVO
import com.elvitra.executive.data.bean.login.PicTypeUrlVO
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.widget.SelectPhotoOnlyPop
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import org.jetbrains.anko.startActivityForResult

class UserIdentifyActivity : BaseToolBarActivity(), View.OnClickListener {

    companion object {
        /**
         * Extra key under which the finished PicTypeUrlVO is placed in the result Intent.
         */
        const val IDENTIFY_URL_BEAN = "pic_url";
    }

    private lateinit var mMainViewModel: MainViewModel
    /**
     * Slot that the next upload result fills: 0 is card front, 1 is card back and 2 is face. It
     * stays -1 until a view is tapped. The observer reads it when a result arrives, so the slot is
     * always the one set by the most recent tap.
     */
    private var uploadType = -1;

    /**
     * Created the first time showSelPicPop runs and reused after that.
     */
    private var photoPop: SelectPhotoOnlyPop? = null;

    override fun getLayoutId(): Int {
        return R.layout.activity_user_identify;
    }

    /**
     * Holds the keys from separate uploads; the activity returns only once all three are
     * non-empty.
     */
    private val picUrl = PicTypeUrlVO()

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(R.string.text_identify)
        toolbarDividerShow(true)
        //获取ViewModel
        mMainViewModel = ViewModelProviders.of(
                this, MainViewModelFactory()
        ).get(MainViewModel::class.java)
        findViewById<ImageView>(R.id.iv_up_card_front).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_up_card_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_up_user_face).setOnClickListener(this)
        subscribeUI()
    }

    private fun subscribeUI() {
        mMainViewModel.fileUploadResult.observe(this, Observer<UploadFilesVO> {
            hideLoading()
            // A null result still hides the loading indicator but changes nothing else.
            if (it != null) {
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show()
                val rows = it.rows
                // Each upload sends one path, so only rows[0] is read: its key is stored and its
                // sourceUrl is loaded into the matching ImageView.
                if (!rows.isNullOrEmpty()) {
                    // Any uploadType outside 0 to 2, such as the initial -1, matches no branch, so
                    // that key is not stored.
                    when (uploadType) {
                        0 -> {
                            picUrl.cardFront = rows[0].key
                            ImageLoader.loadImage(
                                findViewById<ImageView>(R.id.iv_up_card_front),rows[0].sourceUrl,10f)
                        }
                        1 -> {
                            picUrl.cardBack  = rows[0].key
                            ImageLoader.loadImage(
                                findViewById<ImageView>(R.id.iv_up_card_back),rows[0].sourceUrl,10f)
                        }
                        2 -> {
                            picUrl.userFace = rows[0].key
                            ImageLoader.loadImage(
                                findViewById<ImageView>(R.id.iv_up_user_face),rows[0].sourceUrl,10f)
                        }
                    }
                }
                // Checked after every non-null result; for example, once front and back are set, a
                // face upload fills the third key and triggers the return.
                if(picUrl.cardFront.isNotEmpty() && picUrl.cardBack.isNotEmpty() && picUrl.userFace.isNotEmpty()){
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putParcelable(IDENTIFY_URL_BEAN, picUrl)
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            }
        })
    }

    override fun onClick(v: View) {
        // Each tap builds a new RxPermissions and requests all three permissions together;
        // requestEachCombined emits one combined Permission, which is granted only if all of them
        // are.
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEachCombined(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { permission: Permission ->
            if (permission.granted) {
                runOnUiThread {
                    // The tapped view is matched by comparing it with each ImageView looked up
                    // again by id.
                    when {
                        v == findViewById<ImageView>(R.id.iv_up_card_front) -> {
                            uploadType = 0
                            // Card images go through the popup, limited to one photo; its callback
                            // reaches uploadPic through MyPhotoPickListener.
                            showSelPicPop(1)
                        }
                        v == findViewById<ImageView>(R.id.iv_up_card_back) -> {
                            uploadType = 1
                            showSelPicPop(1)
                        }
                        v == findViewById<ImageView>(R.id.iv_up_user_face) -> {
                            uploadType = 2
                            // The face photo comes from CameraActivity under request code 1201
                            // with need_edit false, and its path returns in onActivityResult.
                            startActivityForResult<CameraActivity>(1201,"need_edit" to false)
                        }
                    }
                }
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied but still askable: the right button calls onClick(v) again, which repeats
                // the whole permission request for the same view.
                DialogUtils.showCommonDialog(
                    this, "权限申请",
                    "需要相机、存储权限", "取消", "确定",
                    object : ConfirmDialog.OnClickButtonListener {
                        override fun onClickButtonLeft() {
                        }

                        override fun onClickButtonRight() {
                            onClick(v)
                        }
                    }
                )
            } else {
                // Denied with no rationale to show: the right button opens the app settings page
                // with request code 6661, and a toast appears if that throws.
                DialogUtils.showCommonDialog(
                    this, "权限申请",
                    "使用该功能，需要开启相机、存储权限，鉴于您禁用相关权限，请手动设置开启权限",
                    "取消", "去设置",
                    object : ConfirmDialog.OnClickButtonListener {
                        override fun onClickButtonLeft() {
                        }

                        override fun onClickButtonRight() {
                            try {
                                PermissionUtil.startAppSettings(
                                    this@UserIdentifyActivity, 6661
                                )
                            } catch (e: Exception) {
                                ToastUtils.showToast(this@UserIdentifyActivity, "打开设置页失败,请手动打开")
                            }
                        }
                    }
                )
            }
        }

    }

    /**
     * num caps how many photos the popup allows; the popup is anchored to the card-front image
     * whichever view was tapped.
     */
    fun showSelPicPop(num: Int) {
        if (photoPop == null) {
            photoPop = SelectPhotoOnlyPop(this, MyPhotoPickListener());
        }
        photoPop?.setTotalPhoto(num);
        photoPop?.showAtLocation(findViewById<ImageView>(R.id.iv_up_card_front))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK camera result with request code 1201 is handled, and a missing
        // image_path extra is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1201 && data != null) {
            data.getStringExtra("image_path")?.run {
                uploadPic(this)
            }
        }
    }



    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoPick(userCancel: Boolean, list: MutableList<String>) {
            if(!userCancel){
                // Only the first picked path is uploaded, matching the one-photo limit set in
                // showSelPicPop.
                uploadPic(list[0]);
            }
        }

        /**
         * Capture callbacks from the popup are ignored; only picked photos get uploaded.
         */
        override fun onPhotoCapture(path: String) {
        }
    }

    /**
     * Shared end point of the picker and camera routes; the loading indicator stays up until the
     * fileUploadResult observer hides it.
     */
    private fun uploadPic(path: String) {
        //上传服务器
        showLoading(null)
        mMainViewModel.fileUpload(listOf(path))
    }
}
