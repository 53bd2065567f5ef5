/*
 * Screen where the user scores a target with star_view, attaches up to three images or one video,
 * and writes text or voice in simple_chat before sending a comment. Submitting uploads the
 * attached media through MainViewModel.fileUpload. The fileUploadResult observer uses the upPic
 * flag to tell the media round from a later voice round, then save builds a TaskCommentParam and
 * sends it through TaskViewModel.taskComment. The taskCommentData observer shows the server
 * message and, on success, returns RESULT_OK and closes. Media arrive either from the
 * SelectPhotoPop picker callback or through onActivityResult with request code 33.
 */
package com.elvitra.executive.modules.taskpools.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.MediaUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.UploadFilesVO
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.request.CommentAttachmentCreateParam
import com.elvitra.executive.modules.task.model.request.TaskCommentParam
import com.elvitra.executive.widget.SelectPhotoPop
import kotlinx.android.synthetic.main.activity_task_comment.*

class TaskCommentActivity : BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_task_comment
    }

    private lateinit var mediaAdapter: MediaAdapter
    private var photoPop: SelectPhotoPop? = null
    private var mMediaType = -1
    // Either "img" or "video". save reads it to choose between one video attachment and a list of
    // image attachments, and isAddImg reads it to decide whether more items may be added.
    private var type = "img"
    private var dataList = ArrayList<String>()
    private var upPicList = ArrayList<String>()
    private var video = ""
    // True while the pending upload holds the attached media, and false while it holds voice
    // recordings. The single fileUploadResult observer reads it to know which round a result
    // belongs to.
    private var upPic = true
    // Rebuilt from simple_chat's text entries on each media-upload result and sent as the comment
    // content.
    private var textSb = StringBuffer()
    private var audioSb = StringBuffer()


    private val mMainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(
            this,
            MainViewModelFactory()
        ).get(MainViewModel::class.java)
    }

    private val taskVM: TaskViewModel by lazy {
        ViewModelProviders.of(
            this,
            TaskViewModelFactory()
        ).get(TaskViewModel::class.java)
    }
    // Sent as targetKey. It is empty when the launching intent carries no "key" extra.
    private var key: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        img_back.setOnClickListener {
            finish()
        }
        key = intent.getStringExtra("key") ?: ""

        simple_chat.setActivity(this)
        simple_chat.disableAudio(true)
        mediaAdapter = MediaAdapter(R.layout.item_order_media, java.util.ArrayList<String>())
        val manager: LinearLayoutManager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.HORIZONTAL
        rv_pics.layoutManager = manager
        rv_pics.adapter = mediaAdapter
        mediaAdapter.setNewData(dataList)
        mediaAdapter.setMediaType(1, true)
        rv_pics.visibility = View.VISIBLE
        isAddImg()
        mediaAdapter.setOnMediaClickListener(object : MediaAdapter.OnMediaClickListener {
            // Type 0 plays the item at path as a video, and type 1 opens an image viewer over
            // dataList starting at index.
            override fun onMediaClick(mediaType: Int, index: Int, path: String) {
                when (mediaType) {
                    0 -> {
                        MediaUtils.playVideo(this@TaskCommentActivity,path)
                    }
                    1 -> {
                        MediaUtils.imageShow(index, dataList)
                    }
                }
            }

            // When the last item is removed, type returns to "img", so after deleting a lone video
            // the add button and the image limit apply again.
            override fun deleteClick(index: Int) {
                dataList.removeAt(index)
                if (dataList.size == 0) {
                    type = "img"
                }
                mediaAdapter.notifyDataSetChanged()
                //刷新上传图片ui
                isAddImg()
            }

        })
        iv_add.setOnClickListener {
            // Caps a single pick at three photos, matching the three-item limit enforced in
            // MyPhotoPickListener.
            showSelPicPop(3)
        }
        tv_submit.setOnClickListener {
            submit()
        }
        subscribeUI()
    }

    // At least one media item is required. upPic is reset so that the coming result is handled as
    // the media round, even if an earlier submit ended on a voice round.
    private fun submit() {
        if (dataList.size == 0) {
            Toast.makeText(this@TaskCommentActivity, "请上传图片", Toast.LENGTH_SHORT)
                .show()
        } else {
            upPic = true
            uploadFile(dataList)
        }
    }

    // In video mode dataList holds only the video, so the first uploaded key becomes the single
    // video attachment. Otherwise every key in upPicList becomes an image attachment. The comment
    // is sent with commentType "1" and the star rating as a Double.
    private fun save() {
        video = if (type == "img") {
            ""
        } else {
            upPicList[0]
        }
        val model = TaskCommentParam()
        model.targetKey = key
        model.commentType = "1"
        model.score = star_view.rating.toDouble()
        model.commentContent = textSb.toString()
        val attList = ArrayList<CommentAttachmentCreateParam>()
        if (video.isNotEmpty()) {
            val attachmentListBean = CommentAttachmentCreateParam()
            attachmentListBean.attachmentSourceKey = video
            attachmentListBean.attachmentSourceType = "video"
            attList.add(attachmentListBean)
        } else {
            upPicList.forEach {
                val attachmentListBean = CommentAttachmentCreateParam()
                attachmentListBean.attachmentSourceKey = it
                attachmentListBean.attachmentSourceType = "image"
                attList.add(attachmentListBean)
            }
        }
        model.commentAttachmentList = attList
        taskVM.taskComment(model)
    }

    /**
     *文件上传
     */
    private fun uploadFile(paths: List<String>) {
        // The matching hideLoading runs at the top of the fileUploadResult observer.
        showLoading(null)
        mMainViewModel.fileUpload(paths)
    }


    private fun subscribeUI() {

        taskVM.taskCommentData.observe(this,
            Observer<BaseResponse<Any>> { loginBean ->
                Toast.makeText(this@TaskCommentActivity, loginBean.message, Toast.LENGTH_SHORT)
                    .show()
                if (loginBean.isSuccess) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })

        mMainViewModel.fileUploadResult.observe(this, Observer<UploadFilesVO> {
            hideLoading()
            // A null result or null rows only hides the loading indicator. Nothing is saved, and
            // the user has to submit again.
            it?.rows?.let { rows ->
                if (upPic) {
                    upPicList.clear()
                    rows.forEach {
                        upPicList.add(it.key)
                    }
                    // Cleared first so that a repeated submit does not append the same text twice.
                    textSb.setLength(0)
                    val voiceList = ArrayList<String>()
                    // This local shadows the dataList field and holds simple_chat's entries.
                    // Entries "Text a", "Sound p", "Text b" give textSb "a,b" and voiceList [p].
                    val dataList = simple_chat.dataList
                    dataList.forEach {
                        if (it.type == "Text") {
                            if (textSb.isEmpty()) {
                                textSb.append(it.text)
                            } else {
                                textSb.append(",").append(it.text)
                            }
                        } else if (it.type == "Sound") {
                            voiceList.add(it.path)
                        }
                    }
                    if (voiceList.size > 0) {
                        // A second upload starts. Its result returns to this observer and takes
                        // the else branch because upPic is now false.
                        upPic = false
                        uploadFile(voiceList)
                    } else {
                        save()
                    }
                } else {
                    // Voice-round result: the returned values are gathered into audioSb, then the
                    // comment is saved.
                    rows.forEach {
                        if (audioSb.isEmpty()) {
                            audioSb.append(it.key)
                        } else {
                            audioSb.append(",").append(it.sourceUrl)
                        }
                    }
                    save()
                }
            }
        })

    }


    // The popup is created once and reused. Its photo limit is reset on every call, and it is
    // anchored at tv_title.
    private fun showSelPicPop(num: Int) {
        if (photoPop == null) {
            photoPop = SelectPhotoPop(this, MyPhotoPickListener())
        }
        photoPop?.setTotalPhoto(num)
        photoPop?.showAtLocation(tv_title)
    }

    // Shows the add button when the list is empty or holds fewer than three images. It hides the
    // button in video mode once a video is present, or after three images. For example, type "img"
    // with 2 items stays visible, and type "video" with 1 item is hidden.
    private fun isAddImg() {
        if (dataList.size == 0) {
            iv_add.visibility = View.VISIBLE
        } else if (type == "img" && dataList.size < 3) {
            iv_add.visibility = View.VISIBLE
        } else {
            iv_add.visibility = View.GONE
        }

    }

    internal inner class MyPhotoPickListener : OnPhotoPickListener {

        /**
         * Paths are added one at a time until dataList reaches three, and each extra path triggers
         * a toast. For example, with 2 items held, picking 2 adds one and rejects one.
         */
        override fun onPhotoPick(userCancel: Boolean, pathList: List<String>) {
            if (!userCancel) {
                pathList.forEach {

                    if (dataList.size < 3) {
                        dataList.add(it)
                        mediaAdapter.setMediaType(1, true)
                    } else {
                        Toast.makeText(this@TaskCommentActivity, "最多只能添加三张照片", Toast.LENGTH_SHORT)
                            .show()
                    }
                    isAddImg()

                }
            }
        }

        override fun onPhotoCapture(mCurrentPhotoPath: String) {
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for request code 33 that carry data are handled. The "mediaType"
        // extra selects video (0) or image (1).
        if (resultCode == Activity.RESULT_OK && requestCode == 33 && null != data) {
            mMediaType = data.getIntExtra("mediaType", -1)
            when (data.getIntExtra("mediaType", -1)) {
                0 -> {
                    // A video is refused while any item is attached, so a video is always the only
                    // attachment.
                    if ( dataList.size > 0) {
                        Toast.makeText(this@TaskCommentActivity, "不能同时添加图片和视频", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        type = "video"
                        data.getStringExtra("videoExtra")?.let { dataList.add(it) }
                        mediaAdapter.setMediaType(1, true)
                    }
                    isAddImg()
                }
                1 -> {
                    Log.e("TYPE_IMAGE", data.getStringExtra("imgExtra") ?: "")
                    // One captured image is added while fewer than three items are held, and type
                    // is set to "img".
                    if (dataList.size < 3) {
                        type = "img"
                        data.getStringExtra("imgExtra")?.let { dataList.add(it) }
                        mediaAdapter.setMediaType(1, true)
                    } else {
                        Toast.makeText(this@TaskCommentActivity, "最多只能添加三张照片", Toast.LENGTH_SHORT)
                            .show()
                    }
                    isAddImg()
                }
            }
        }
    }
}
