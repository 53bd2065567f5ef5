/*
 * Shows the current user's avatar, name, phone and tags, and lets the user replace the avatar.
 * Tapping the avatar opens a one-photo picker. A picked path, or a camera path delivered through
 * onActivityResult, goes to uploadPic, which uploads it through MainViewModel. The upload observer
 * sends the first returned key to UserViewModel and keeps that row's sourceUrl in the avatar
 * field. When the update succeeds, the avatar observer loads that stored URL. Observers are
 * registered in subscribeUI before getUserData starts the user request.
 */
package com.elvitra.executive.modules.me.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.GLog
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.UploadFilesVO
import com.elvitra.executive.data.bean.user.BossVO
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.me.adapter.UserTagAdapter
import com.elvitra.executive.modules.me.model.UserViewModel
import com.elvitra.executive.modules.me.model.UserViewModelFactory
import com.elvitra.executive.widget.SelectPhotoOnlyPop
import com.elvitra.executive.widget.SelectPhotoPop

import kotlinx.android.synthetic.main.activity_user_info.*

import org.jetbrains.anko.toast

class UserInfoActivity : BaseActivity() {

    private lateinit var mUserViewModel: UserViewModel
    private lateinit var mMainViewModel: MainViewModel

    override fun initView(savedInstanceState: Bundle?) {
        val owner = this
        mUserViewModel = ViewModelProviders.of(owner, UserViewModelFactory()).get(UserViewModel::class.java)
        mMainViewModel = ViewModelProviders.of(owner, MainViewModelFactory()).get(MainViewModel::class.java)
        cv_head.setOnClickListener {
            // The argument 1 limits the picker to a single photo.
            showSelPicPop(1)
        }
        subscribeUI()
        getUserData()
    }

    private fun subscribeUI() {
        mUserViewModel.run {
            currentUserResult.observe(this@UserInfoActivity, Observer<BaseResponse<BossVO>> {
                // When the response has no user data, the screen shows the message and closes
                // itself.
                if (it.data != null) {
                    Glide.with(this@UserInfoActivity).load(it.data!!.headUrl).into(cv_head)
                    tv_name.text = it.data!!.name
                    tv_phone.text = it.data!!.phone
                    // The horizontal tag list is set up only when tags exist. With an empty list,
                    // the RecyclerView gets no layout manager or adapter here.
                    if (it.data!!.userTagList.isNotEmpty()) {
                        val manager = LinearLayoutManager(this@UserInfoActivity)
                        manager.orientation = LinearLayoutManager.HORIZONTAL
                        rv_user_tag.layoutManager = manager
                        val userTagAdapter = UserTagAdapter(it.data!!.userTagList)
                        rv_user_tag.adapter = userTagAdapter
                        userTagAdapter.notifyDataSetChanged()
                    }
                } else {
                    toast(it.message)
                    finish()
                }

            })
            updateAvatarResult.observe(this@UserInfoActivity, Observer<BaseResponse<Any>> {
                if (it.isSuccess) {
                    // The image comes from the avatar field set by the upload observer, not from
                    // this response.
                    Glide.with(this@UserInfoActivity).load(avatar).into(cv_head)
                    Log.e("avatar",avatar)
                }
                // Nothing is shown when the message is null or empty.
                if (!it.message.isNullOrEmpty()) toast(it.message)
            })
        }
        mMainViewModel.run {
            fileUploadResult.observe(this@UserInfoActivity, Observer<UploadFilesVO> {
                hideLoading()
                // A null upload result or an empty row list means failure. Otherwise only the first
                // row is used.
                it?.rows?.firstOrNull()?.let { row ->
                    getUpdateAvatar(row.key)
                    avatar = row.sourceUrl
                } ?: toast("图片上传失败")
            })
        }
    }

    private fun getUserData() {
        mUserViewModel.getCurrentUser()
    }

    /*修改头像*/
    private fun getUpdateAvatar(avatarPrimaryKey: String) {
        // The request body is a single-entry map with the uploaded file's key under
        // "avatarPrimaryKey".
        val map = mutableMapOf<String, String>()
        map["avatarPrimaryKey"] = avatarPrimaryKey
        mUserViewModel.getUpdateAvatar(map)
    }

    private var photoPop: SelectPhotoOnlyPop? = null
    private fun showSelPicPop(num: Int) {
        // The popup is created once and reused. Later calls only reset its photo limit and show it
        // again.
        if (photoPop == null) {
            photoPop = SelectPhotoOnlyPop(this, MyPhotoPickListener())
        }
        photoPop?.run {
            setTotalPhoto(num)
            showAtLocation(header)
        }
    }

    /**
     * This stays empty until an upload returns at least one row.
     */
    private var avatar = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored. Among OK results, only the camera request
        // code is handled, and any other code falls through.
        when {
            resultCode != Activity.RESULT_OK -> {
            }
            requestCode == SelectPhotoPop.REQUEST_CODE_CAMERA -> {
                /*人像返回*/
                data?.run {
                    // If the "image_path" extra is missing, nothing is uploaded.
                    val stringExtra = getStringExtra("image_path")
                    stringExtra?.let { uploadPic(it) }
                }
            }
        }
    }

    private fun uploadPic(path: String) {
        // The loading view shown here is hidden by the fileUploadResult observer when the upload
        // answers.
        showLoading(null)
        mMainViewModel.fileUpload(listOf(path))
    }

    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoPick(userCancel: Boolean, pickList: MutableList<String>) {
            // A cancelled pick does nothing. Otherwise only the first path is uploaded.
            if (!userCancel) {
                uploadPic(pickList[0])
            }
        }

        override fun onPhotoCapture(capturePath: String) {
            // This callback only logs the path. Camera shots are uploaded through onActivityResult
            // instead.
            GLog.e("photo == $capturePath")
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_user_info

}
