/*
 * Bridge handler that parses a SaveImageBean from the page and asks for external-storage read and
 * write permission on the fragment's activity. Once both are granted, it saves the image from
 * either a URL or base64 data through ImageBase64Utils. The reply callback is never called, so the
 * page learns nothing of the outcome.
 */
package com.elvitra.executive.modules.web

import android.Manifest
import android.util.Log
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.modules.web.response.SaveImageBean
import com.elvitra.executive.util.ImageBase64Utils
import com.fennolia.base.jsbridge.BridgeHandler
import com.fennolia.base.jsbridge.CallBackFunction
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

/**
 * 保存图片
 * saveImageToPhotosAlbum
 */
internal class SaveImageHandler constructor(private val fragment: CommonWebFragment) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction?) {
        Log.d(fragment.javaClass.simpleName, "saveImageToPhotosAlbum=$data")
        try {
            // A parse failure lands in the empty catch below, and the call ends silently.
            val bean = JsonUtils.parseObject(data, SaveImageBean::class.java)
            // With no attached activity, nothing is requested or saved.
            fragment.activity?.let {
                val result = RxPermissions(it)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                result.subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean) {
                            // fileType picks the source; any value other than "http" or "base64"
                            // does nothing and gives no feedback.
                            when (bean.fileType) {
                                "http" -> {
                                    ImageBase64Utils.saveNetWorkImage(fragment.mContext, bean.filePath)
                                }
                                "base64" -> {
                                    ImageBase64Utils.saveBase64Image(fragment.mContext, bean.filePath)
                                }
                            }
                        } else {
                            ToastUtils.showToast(fragment.mContext, "暂无权限保存图片")
                        }
                    }
                })
            }
        } catch (e: Exception) {
        }
    }
}
