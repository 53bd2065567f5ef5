/*
 * Builds WeChat share requests for text, images, music, video, web pages and mini programs, and
 * sends them through one IWXAPI handle that is created and registered when the object is
 * constructed. Each share method wraps its payload in a WXMediaMessage and usually attaches a
 * scaled PNG thumbnail, made either by getWXMediaMessage or by inline scaling plus bmpToByteArray.
 * Most messages then pass through shareToWX, which checks that the WeChat package is installed,
 * stamps a transaction id from buildTransaction and picks the chat or moments scene. Methods that
 * fetch images over the network download and send on a new background thread, and they report
 * caught failures as a toast posted to the UI thread.
 */
package com.elvitra.executive.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvara.core.utils.ToastUtils as CoreToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.global.MyApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import kotlin.concurrent.thread

/**
 * 微信分享
 */
class WxShare(val context: Context) {
    companion object {
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
    }

    /**
     * Created with the constant app id and with signature checking off; the init block registers
     * it before any share call can reach sendReq.
     */
    val api: IWXAPI = WXAPIFactory.createWXAPI(context, WX_APP_ID, false)
    /**
     * The chat-session scene is used when isNotToFriend is false, and the timeline scene below is
     * used when it is true.
     */
    private var toFriend = SendMessageToWX.Req.WXSceneSession
    private val toFriendCircle = SendMessageToWX.Req.WXSceneTimeline


    init {
        api.registerApp(WX_APP_ID)
    }

    /**
     * 是否安装了微信
     */
    fun isWXAppInstalled(): Boolean {
        // Asks the SDK handle, whereas shareToWX and shareMiniApp check the package name through
        // AppUtils instead.
        return api.isWXAppInstalled
    }


    /**
     * 分享文本
     *
     * @param text           分享出去的文本
     * @param isNotToFriend 是否分享到朋友圈
     */
    fun shareText(text: String, isNotToFriend: Boolean) {
        // The same text goes into both the text object and the message description, and no
        // thumbnail is attached.
        val textObj = WXTextObject()
        textObj.text = text

        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        val msg = WXMediaMessage()
        msg.mediaObject = textObj
        msg.description = text
        shareToWX("text", msg, isNotToFriend)
    }


    /**
     * 网络图片分享
     *
     * @param picturePath   图片网络地址
     * @param isNotToFriend 是否分享到朋友圈
     */
    fun shareImage(picturePath: String, isNotToFriend: Boolean) {
        // Download, scaling and sending all run on a fresh thread, so the caller returns at once
        // and learns of nothing except through the error toast.
        thread {
            try {
                // use closes the stream once decoding ends, including when decoding throws.
                val bitmapDrawable = URL(picturePath).openStream().use { BitmapFactory.decodeStream(it) }

                val imageObj = WXImageObject(bitmapDrawable)
                val msg = WXMediaMessage()
                msg.mediaObject = imageObj

                // The thumbnail is always 150x150 whatever the source shape, so a 600x300 image is
                // scaled by 0.25 horizontally and 0.5 vertically.
                val thumbBmp = Bitmap.createScaledBitmap(bitmapDrawable, 150, 150, true)
                // createScaledBitmap can return the same instance when the size already matches,
                // and recycling it then would destroy the thumbnail that is about to be
                // compressed.
                if (thumbBmp !== bitmapDrawable) {
                    bitmapDrawable.recycle()
                }
                // Passing true makes bmpToByteArray recycle the thumbnail once it has been
                // encoded.
                msg.thumbData = bmpToByteArray(thumbBmp, true)
                shareToWX("img", msg, isNotToFriend)
            } catch (e: Exception) {
                // This catch runs on the worker thread, so the toast is posted to the UI thread.
                ThreadUtils.runOnUiThread {
                    CoreToastUtils.showToast(context, e.message)
                }
            }
        }
    }

    /**
     * 分享图片
     *
     * @param bitmap        分享的图片
     * @param isNotToFriend 是否分享到朋友圈
     */
    fun shareImage(bitmap: Bitmap, isNotToFriend: Boolean) {
        // This overload runs on the caller's thread and does no network access; the caller's
        // bitmap is recycled here unless it is already 150x150, so it must not be used after this
        // call.
        val imageObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObj

        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        if (thumbBmp !== bitmap) {
            bitmap.recycle()
        }
        msg.thumbData = bmpToByteArray(thumbBmp, true)
        shareToWX("img", msg, isNotToFriend)

    }


    /**
     * 分享音乐
     *
     * @param musicUrl      音乐链接
     * @param isNotToFriend 是否分享到朋友圈
     */
    fun shareMusic(title: String, description: String, musicUrl: String, picturePath: String, isNotToFriend: Boolean) {
        val musicObj = WXMusicObject()
        musicObj.musicUrl = musicUrl
        // Decodes a local file synchronously on the calling thread; a missing or unreadable file
        // gives null, and the message is then sent without a thumbnail.
        val bitmap = BitmapFactory.decodeFile(picturePath)
        val msg = getWXMediaMessage(title, description, musicObj, bitmap)
        shareToWX("music", msg, isNotToFriend)
    }

    /**
     * 分享视频
     *
     * @param isNotToFriend 是否分享到朋友圈
     */
    fun shareVideo(title: String, description: String, viedoUrl: String, picturePath: String, isNotToFriend: Boolean) {
        thread {
            val videoObj = WXVideoObject()
            videoObj.videoUrl = viedoUrl
            // An IOException from the download is absorbed, and the video is then shared without a
            // cover image.
            val bitmap = try {
                URL(picturePath).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }

            val msg = getWXMediaMessage(title, description, videoObj, bitmap)
            shareToWX("video", msg, isNotToFriend)
        }
    }

    /**
     * 分享url
     *
     * @param isNotToFriend 是否分享到朋友圈
     */
    fun shareUrl(title: String?, description: String?, shareUrl: String, picturePath: String, isNotToFriend: Boolean) {
        thread {
            // 初始化一个 WXWebpageObject 对象
            val webpageObj = WXWebpageObject()
            webpageObj.webpageUrl = shareUrl
            // Any failure is caught, and then nothing is shared and the error is shown in a
            // toast on the UI thread.
            try {
                // An empty picturePath falls back to the launcher icon, so no network request is
                // made.
                val bitmap = if (picturePath.isEmpty()) {
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
                } else {
                    URL(picturePath).openStream().use { BitmapFactory.decodeStream(it) }
                }
                // A null title becomes the app name inside getWXMediaMessage.
                val msg = getWXMediaMessage(title, description, webpageObj, bitmap)
                shareToWX("webpage", msg, isNotToFriend)
            } catch (e: Exception) {
                ThreadUtils.runOnUiThread {
                    CoreToastUtils.showToast(context, e.message)
                }
            }
        }
    }


    /**
     * 分享微信小程序
     *
     * @param path            小程序页面路径
     * @param userName        小程序原始id
     * @param miniProgramType 小程序类型
     * @param title           标题
     * @param description     描述
     */
    fun shareMiniApp(path: String, userName: String, miniProgramType: Int, title: String?, description: String?,
                     picturePath: String?, webpageUrl: String?) {
        // Checked before the thread starts, so no download begins when WeChat is missing and the
        // toast appears on the calling thread.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.showLong("分享失败，请先安装微信")
            return
        }
        thread {
            try {
                val miniProgramObj = WXMiniProgramObject()
                miniProgramObj.webpageUrl = webpageUrl
                miniProgramObj.miniprogramType = miniProgramType
                miniProgramObj.userName = userName     // 小程序原始id
                miniProgramObj.path = path            //小程序页面路径
                val msg = WXMediaMessage(miniProgramObj)
                msg.title = title                    // 小程序消息title
                msg.description = description               // 小程序消息desc
                val thumbBmp: Bitmap?
                if (picturePath.isNullOrEmpty()) {
                    thumbBmp = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
                } else {
                    thumbBmp = URL(picturePath).openStream().use { BitmapFactory.decodeStream(it) }
                }
                if (null != thumbBmp) {
                    // Mini-program thumbnails are 100x100, the same size that getWXMediaMessage
                    // uses, rather than the 150x150 used for images.
                    val bmp = Bitmap.createScaledBitmap(thumbBmp, 100, 100, true)
                    if (bmp !== thumbBmp) {
                        thumbBmp.recycle()
                    }
                    msg.thumbData = bmpToByteArray(bmp, true)
                }

                // The request is built inline rather than through shareToWX because the scene is
                // fixed to a chat session, so a mini program is never sent to the timeline by this
                // method.
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("miniProgram")
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession
                api.sendReq(req)
            } catch (e: Exception) {
                ThreadUtils.runOnUiThread {
                    CoreToastUtils.showToast(context, e.message)
                }
            }
        }

    }

    /**
     * 设置分享类型，返回WXMediaMessage
     *
     * @param title       标题
     *          为空取当前应用名称
     * @param description 描述
     * @param media       数据对象
     * @param bmp         分享封面
     */

    private fun getWXMediaMessage(title: String?, description: String?, media: WXMediaMessage.IMediaObject, bmp: Bitmap?): WXMediaMessage {
        val msg = WXMediaMessage().apply {
            this.mediaObject = media
            // When title is null and MyApplication.context is also null, the title stays null.
            this.title = title ?: MyApplication.context?.getString(R.string.app_name)
            this.description = description
        }
        // Without a cover bitmap the message carries no thumbData; otherwise the given bitmap is
        // recycled unless it is already 100x100, so callers must not reuse it.
        bmp?.let {
            val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
            if (thumbBmp !== bmp) {
                bmp.recycle()
            }
            msg.thumbData = bmpToByteArray(thumbBmp, true)
        }
        return msg
    }

    /**
     * 分享到微信
     *
     * @param type 分享类型
     * @param msg  分享的信息
     */
    private fun shareToWX(type: String, msg: WXMediaMessage, isNotToFriend: Boolean) {
        // When the WeChat package is absent, a toast is shown and nothing is sent.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.showLong("分享失败，请先安装微信")
            return
        }
        val req = SendMessageToWX.Req()
        // The type is prefixed to the timestamp, so "img" at millisecond 12345 gives "img12345".
        req.transaction = buildTransaction(type)
        req.message = msg
        if (isNotToFriend) {
            req.scene = toFriendCircle
        } else {
            req.scene = toFriend
        }
        api.sendReq(req)
    }

    //生产唯一的请求ID
    fun buildTransaction(type: String?): String {
        // A null type yields only the millisecond timestamp, and two calls with the same type in
        // the same millisecond produce the same id.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }


    /**
     * bitmap转byteArray
     *
     * @param bmp           分享的图片bitMap
     * @param needRecycle   是否回收bitmap
     */

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect and the byte size depends
        // only on the pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // Recycling happens after compress, so the encoded bytes are already in the stream.
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            // Closing a ByteArrayOutputStream has no effect on the buffered data, and the catch
            // here only logs.
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 根据url返回Bitmap
     *
     * @param url 图片网络地址
     * @return 转换好的bitmap
     */

    private fun returnBitMap(url: String): Bitmap {
        var myBitmap: Bitmap? = null
        Thread {
            val conn = URL(url).openConnection()
            conn.doInput = true
            conn.connect()
            val input: InputStream = conn.getInputStream()
            myBitmap = BitmapFactory.decodeStream(input)
            input.close()
        }.start()
        return myBitmap!!
    }


}
