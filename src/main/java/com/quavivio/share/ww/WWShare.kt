package com.quavivio.share.ww

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.widget.Toast
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.IWWAPIEventHandler
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWMediaLink
import com.tencent.wework.api.model.WWMediaMiniProgram
import com.tencent.wework.api.model.WWSimpleRespMessage
import java.io.ByteArrayOutputStream
import java.net.URL
import kotlin.concurrent.thread

/**
 *  发送企业微信分享
 */
object WWShare {

    private const val APPID = "YOUR_WW_APP_ID"
    private const val AGENTID = "YOUR_WW_AGENT_ID"
    private const val SCHEMA = "YOUR_WW_SCHEMA"


    /**
     * Handler() binds to the looper of the thread that first initializes this object; toasts
     * raised on background threads are posted through it.
     */
    private val handler = Handler()

    /**
     * registerApp must run before either share method, otherwise reading iwwapi throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iwwapi: IWWAPI


    /**
     * 注册分享
     * @param [context]
     */
    fun registerApp(context: Context) {
        //初始化 IWWAPI 实例
        iwwapi = WWAPIFactory.createWWAPI(context)
        //注册应用
        iwwapi.registerApp(SCHEMA)
    }

    /**
     *  分享URL
     * @param [context] 上下文
     * @param [thumbUrl] 缩略图地址（URL）
     * @param [webpageUrl] 网页url
     * @param [title] 标题
     * @param [description] 描述
     * @param [icon] 默认缩略图图标
     */
    fun shareUrl(
        context: Context,
        thumbUrl: String?,
        webpageUrl: String?,
        title: String?,
        description: String?,
        icon: Int
    ) {
        val media = WWMediaLink()
        media.thumbUrl = thumbUrl
        media.webpageUrl = webpageUrl
        media.title = title
        // A null description is sent as a single space, never as null.
        media.description = description ?: " "
        // The icon resource is always attached as the thumbnail image, in addition to thumbUrl.
        media.setThumbImage(BitmapFactory.decodeResource(context.resources, icon))
        media.appPkg = context.packageName
        media.appName = context.getString(context.applicationInfo.labelRes)
        media.appId = APPID
        media.agentId = AGENTID

        // No callback is registered here, so only a false return from sendMessage is reported.
        if (!iwwapi.sendMessage(media)) {
            Toast.makeText(context, "发送失败，请查看是否安装企业微信", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 分享小程序
     * @param context 上下文
     * @param appName 小程序名称
     * @param path 小程序页面路径
     * @param userName 小程序唯一标识
     * @param title 小程序消息的标题
     * @param description 小程序消息的描述信息
     * @param picturePath 封面图片地址，为空时使用默认图片
     * @param defaultBitmapResID 默认封面图片资源
     */
    fun shareMiniApp(
        context: Context,
        appName: String,
        path: String,
        userName: String,
        title: String?,
        description: String?,
        picturePath: String?,
        defaultBitmapResID: Int
    ) {
        // All work runs on a new thread because picturePath may be fetched and decoded here, and
        // UI calls must go through handler.
        thread {
            val media = WWMediaMiniProgram()
            media.appPkg = context.packageName
            media.appName = appName
            media.appId = APPID
            media.agentId = AGENTID
            media.schema = SCHEMA
            media.username = userName
            media.path = path
            media.title = title
            media.description = description
            val bmp = if (picturePath.isNullOrEmpty()) {
                BitmapFactory.decodeResource(context.resources, defaultBitmapResID)
            } else {
                // A non-empty picturePath is opened as a URL, and a malformed or unreachable
                // address leaves bmp null.
                try {
                    URL(picturePath).openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            // If decoding returns null, hdImageData stays unset and the message is still sent.
            bmp?.let {
                // Scaled to exactly 100x100 with filtering, ignoring aspect ratio, so 400x200
                // becomes 100x100. The source is recycled once a separate copy exists.
                val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
                if (thumbBmp !== bmp) {
                    bmp.recycle()
                }
                // needRecycle is true, so thumbBmp is recycled after compression and must not be
                // used afterwards.
                media.hdImageData = bmpToByteArray(thumbBmp, true)
            }
            if (!iwwapi.sendMessage(media, object : IWWAPIEventHandler {
                    // 实现 IWWAPIEventHandler 可以得到发送请求的回调
                    override fun handleResp(resp: BaseMessage) {
                        // Only a WWSimpleRespMessage with a non-null errMsg produces a toast,
                        // posted through handler.
                        if (resp is WWSimpleRespMessage) {
                            val errMsg = resp.errMsg
                            if (errMsg != null) {
                                handler.post { Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show() }

                            }
                        }
                    }
                })) {
                handler.post { Toast.makeText(context, "发送失败，请查看是否安装企业微信", Toast.LENGTH_SHORT).show() }

            }
        }
    }

    /**
     * 将Bitmap转换成字节数据
     * @param bmp 图片数据
     * @param needRecycle 是否释放资源
     * @return 二进制数组
     */

    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        // The bytes are copied before close, and closing a ByteArrayOutputStream has no effect, so
        // the catch only logs.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }
}
