/*
 * Every entry point ends in saveBitmap, which inserts the bitmap into the media store and counts a
 * non-null result as success. saveNetWorkImage downloads on a new thread and posts its toast to
 * the main thread through mainHandler, while saveBase64Image decodes on the caller's thread and
 * toasts directly. Null or empty input returns with no toast.
 */
package com.elvitra.executive.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 保存图片到系统相册：网络图片、base64 图片、Bitmap
 */
object ImageBase64Utils {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 下载网络图片并存入相册，结果以 toast 提示
     */
    @JvmStatic
    fun saveNetWorkImage(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        // The background thread is given the application context, so it holds no reference to the
        // passed context, such as an activity.
        val appContext = context.applicationContext
        Thread {
            val bitmap = try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    response.body()?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                }
            } catch (e: Exception) {
                null
            }
            // A failed request, an empty body or undecodable bytes all yield a null bitmap and a
            // failure toast.
            val success = bitmap != null && saveBitmap(appContext, bitmap, System.currentTimeMillis().toString())
            mainHandler.post { toastResult(appContext, success) }
        }.start()
    }

    /**
     * base64（可带 "data:image/png;base64," 前缀）解码后存入相册
     */
    @JvmStatic
    fun saveBase64Image(context: Context, base64: String?) {
        if (base64.isNullOrEmpty()) return
        val bitmap = try {
            // Only the text after "base64," is decoded, so "data:image/png;base64,XYZ" decodes
            // XYZ, and input without the marker is decoded whole.
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            null
        }
        toastResult(context, bitmap != null && saveBitmap(context, bitmap, System.currentTimeMillis().toString()))
    }

    /**
     * 存入相册，成功返回 true
     */
    @JvmStatic
    fun saveBitmap(context: Context?, bitmap: Bitmap, name: String): Boolean {
        if (context == null) return false
        return try {
            MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, name, null) != null
        } catch (e: Exception) {
            false
        }
    }

    private fun toastResult(context: Context, success: Boolean) {
        Toast.makeText(context, if (success) "保存成功" else "保存失败", Toast.LENGTH_SHORT).show()
    }
}
