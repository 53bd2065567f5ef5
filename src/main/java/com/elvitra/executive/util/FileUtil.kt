/*
 * Provides file helpers under the app's internal files directory: creating and deleting
 * directories, writing strings to uniquely named files, and reading every file in a directory back
 * as strings. Offline patrol scans are cached one file per write under patrolCacheDataPath.
 * getPatrolCacheData reads them through fileToStringList, joins them into a JSON array, parses
 * them as OriginalData and groups them by taskKey into an OfflineParam. The lazy paths need
 * MyApplication.context to be set before their first access.
 */
package com.elvitra.executive.util

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.syvara.core.utils.GLog
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.OfflineData
import com.elvitra.executive.data.bean.OfflineDataItem
import com.elvitra.executive.data.bean.OfflineParam
import com.elvitra.executive.data.bean.OriginalData
import com.elvitra.executive.global.MyApplication
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter

/**
 * 功能：文件处理相关方法
 *
 */
object FileUtil {

    /**
     * 首先判断输入路径是否已经存在 如果不存在则需要创建
     */
    fun makeRootDirectory(filePath: String) {
        // Uses mkdir, so only the last path segment is created; if the parent is missing, no
        // directory is made and no exception follows. Any exception thrown is only logged.
        try {
            val file = File(filePath)
            if (!file.exists()) {
                file.mkdir()
            }
        } catch (e: Exception) {
            Log.i("error:", e.toString() + "")
        }

    }

    /**
     * fileToStringList:(). <br></br>
     * 读取目录下每个文件的内容，出错时返回已读取的部分
     */
    fun fileToStringList(path: String): MutableList<String> {
        // File.list() returns null when the path is missing or is not a directory, which makes the
        // loop throw. The empty catch then returns whatever was read so far, which is an empty
        // list in that case.
        val list = mutableListOf<String>()
        try {
            File(path).list().let {
                for (index in it.indices) {
                    val buffer = StringBuffer()
                    // Each file's lines are concatenated into one string, in the order File.list()
                    // returns them, which is not guaranteed to be sorted.
                    readToBuffer(buffer, "$path/${it[index]}")
                    list.add(buffer.toString())
                }
            }
        } catch (e: Exception) {
        }
        return list
    }

    /**
     * readToBuffer:(). <br></br>
     * 读取内容
     * @param buffer
     * @param filePath
     * @throws IOException
     */
    @Throws(IOException::class)
    fun readToBuffer(buffer: StringBuffer, filePath: String) {
        val `is` = FileInputStream(filePath)
        val reader = BufferedReader(InputStreamReader(`is`))
        // readLine strips line terminators and none are added back, so a file with lines "a" and
        // "b" yields "ab".
        var line: String? = reader.readLine() // 读取第一行
        while (line != null) { // 如果 line 为空说明读完了
            buffer.append(line) // 将读到的内容添加到 buffer 中
            line = reader.readLine()
        }
        reader.close()
        `is`.close()
    }


    fun stringToFile(path: String, input: String) {

        try {
            makeRootDirectory(path)
            // The name joins the current time in milliseconds with a random double below 100,
            // giving a name such as the millis followed by "37.52…", so two writes in the same
            // millisecond still get different names with high likelihood.
            val strFilePath = path + "/" + System.currentTimeMillis() + Math.random() * 100
            val fw = FileWriter(strFilePath)
            val out = PrintWriter(fw)
            out.write(input)
            // println adds a line separator after the content; readToBuffer drops it again when
            // reading.
            out.println()
            fw.close()
            out.close()
        } catch (e: Exception) {
            GLog.d("异常了")
        }
    }


    /**
     * 删除文件夹下的所有文件
     */
    fun delAllFile(path: String): Boolean {
        // The result reflects the last entry handled: a file sets it to that delete's outcome, and
        // a subdirectory sets it to true. A missing path, a non-directory or an empty directory
        // returns false.
        var flag = false
        val file = File(path)
        if (!file.exists()) {
            return flag
        }
        if (!file.isDirectory) {
            return flag
        }
        val tempList = file.list()
        var temp: File? = null
        for (i in tempList.indices) {
            // Builds child paths without doubling the separator when path already ends with one.
            temp = if (path.endsWith(File.separator)) {
                File(path + tempList[i])
            } else {
                File(path + File.separator + tempList[i])
            }
            if (temp!!.isFile) {
                flag = temp.delete()
            }
            if (temp.isDirectory) {
                // Subdirectories are emptied recursively and then removed by delFolder, which
                // calls delAllFile again before deleting the folder itself.
                delAllFile(path + "/" + tempList[i])
                delFolder(path + "/" + tempList[i])
                flag = true
            }
        }
        return flag
    }

    /**
     * Empties the folder before deleting it, because File.delete fails on a non-empty directory.
     * Errors are printed, not thrown.
     */
    fun delFolder(folderPath: String) {
        try {
            delAllFile(folderPath)
            val myFilePath = File(folderPath)
            myFilePath.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * getFilePath:(). <br></br>
     * 获取文件路径
     */
    fun getFilePath(context: Context): File {
        val filesDir: File = context.filesDir
        var folderPath: String = filesDir.absolutePath
        // The folder is named after the app_name string resource and is created with mkdirs,
        // including any missing parents.
        folderPath = folderPath + "/" + context.resources.getString(R.string.app_name)
        val file = File(folderPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * getApkFilePath:(). <br></br>
     * 获取apk文件路径
     */
    fun getApkFilePath(context: Context): File {
        val filesDir: File = context.filesDir
        val folderPath = filesDir.absolutePath + File.separator + "apkFolder"
        val file = File(folderPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * 巡更扫描离线缓存文件路径
     */
    val patrolCacheDataPath by lazy { "${getFilePath(MyApplication.context!!).absolutePath}/patrolCacheData" }

    /**
     * 获取apk文件路径
     */
    val apkPath by lazy { getApkFilePath(MyApplication.context!!).absolutePath }

    /**
     * 获取离线巡更数据
     */
    fun getPatrolCacheData(): OfflineParam? {
        // Each cache file should hold one JSON object, so three files a, b and c become "[a,b,c]".
        // An empty or missing directory becomes "[]", which parses to an empty list and gives an
        // OfflineParam with no entries.
        return try {
            val tempData = fileToStringList(patrolCacheDataPath)
            //将缓存数据拼接成JSON数组
            val data = StringBuilder()
            data.append("[")
            for (index in tempData.indices) {
                if (index != tempData.size - 1) {
                    data.append(tempData[index])
                    data.append(",")
                } else {
                    data.append(tempData[index])
                }
            }
            data.append("]")
            val list = JSONObject.parseArray(data.toString(), OriginalData::class.java)
            //将数据根据taskKey分组
            val tempMap = HashMap<String, ArrayList<OfflineDataItem>>()
            GLog.d()
            for (item in list) {
                // Scans that share a taskKey are collected in one list in file-read order; for
                // example, scans for T1, T2, T1 give T1 two items and T2 one.
                if (tempMap.containsKey(item.taskKey)) {
                    tempMap[item.taskKey]?.add(OfflineDataItem(item.qrCodeKey, item.scanTime))
                } else {
                    tempMap[item.taskKey] = arrayListOf(OfflineDataItem(item.qrCodeKey, item.scanTime))
                }
            }

            //封装成请求参数结构
            val offlineData = ArrayList<OfflineData>()
            val param = OfflineParam(offlineData)
            // HashMap iteration order, not scan order, decides the order of the OfflineData
            // entries.
            for (item in tempMap.entries) {
                offlineData.add(OfflineData(item.key, item.value))
            }

            param
        } catch (ex: Exception) {
            // A JSON parse failure or any other exception here yields null instead of a partial
            // result.
            null
        }

    }
}
