/*
 * Starts, stops and snapshots a live preview with NetDEVSDK for the session held in
 * NetDEVSDK.lpUserID, always in window index 1. Play stores the live-view handle from the SDK in
 * mLiveViewId. Stop and snapshot both act on that handle, so they need a prior play; before that
 * they pass -1. Snapshots are written under external storage and announced to the media scanner.
 */
package com.monitor.play

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import com.monitor.global.ContextProvider
import com.sdk.NETDEV_PREVIEWINFO_S
import com.sdk.NetDEVSDK
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object PlayHelper {

    const val WIN_INDEX: Int = 1

    /**
     * Holds the current live-view handle. It is -1 until the first play, and stop does not reset
     * it.
     */
    private var mLiveViewId: Long = -1


    fun netSDKPlay(channelId: Int) {
        // -1 is the only channel value rejected here.
        if (channelId == -1) {
            Log.e("lal-monitor", "请检查播放channel正确")
            return
        }

        // The window index goes into the SDK global first, so the play and scale calls below
        // address the same window.
        NetDEVSDK.gdwWinIndex = WIN_INDEX
        val struPreviewInfo = NETDEV_PREVIEWINFO_S()
        struPreviewInfo.dwChannelID = channelId
        struPreviewInfo.dwLinkMode = 1
        struPreviewInfo.dwStreamIndex = 0

        mLiveViewId = NetDEVSDK.NETDEV_RealPlay(NetDEVSDK.lpUserID, struPreviewInfo, NetDEVSDK.gdwWinIndex)
        Log.e("lal-netSDK播放id-播放时返回:", "$mLiveViewId")
        // 缩放比例恢复为 1
        NetDEVSDK.Scale(1.0f, 0f, 0f, NetDEVSDK.gdwWinIndex)
    }

    fun netSDKStop() {
        NetDEVSDK.NETDEV_StopRealPlay(mLiveViewId, NetDEVSDK.gdwWinIndex)
    }

    fun netSDKSanpshot(): String {

        val date = Date()
        val format = SimpleDateFormat("yyyy-MM-dd HH-mm-ss")
        val millis = System.currentTimeMillis()
        //判断手机品牌
        var savePath = if(Build.BRAND.equals("xiaomi")){
            Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
        }else{
            if(Build.BRAND.equals("Huawei")){
                Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
            }else{
                Environment.getExternalStorageDirectory().path + "/DCIM/"
            }
        }

        // The base name is the millisecond count with no extension. The scan request below points
        // at this path plus ".jpg".
        var sCapturePicturePath = savePath+millis
        //判断保存目录是否存在，不存在则创建
        File(savePath).run {
            if(!exists()){
                Log.e("lal-monitor", "文件不存在，创建")
                mkdirs()
            }
        }

        val value = NetDEVSDK.NETDEV_CapturePicture(mLiveViewId, sCapturePicturePath, 1)
        val errorCode = NetDEVSDK.NETDEV_GetLastError()
        // A return of 0 counts as failure. Any other value sends the scan broadcast and returns a
        // message naming the folder.
        var text = if (value == 0) {
            "保存失败"
        } else {

            var mcontext = ContextProvider.get().getContext()
            //发广播通知系统图片 已创建
            var intent =  Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
            )
            // The media scanner is asked to index the .jpg file so the picture shows up in gallery
            // apps.
            intent.data = Uri.fromFile(File("$sCapturePicturePath.jpg"))
            mcontext.sendBroadcast(intent)

            "图片已保存到${savePath}路径下"
        }
        Log.e("lal-monitor", text)
        return text
    }


}
