/*
 * Wraps a lazily built Room database in a process-wide singleton and runs every read and write as
 * a task on the disk-IO executor. Reads hand their results to callbacks on that background thread
 * rather than returning them. The request table is used through insert, delete and lookup by IP.
 * The response-cache table is keyed by dataKey and supports upsert. getDataByKey turns cached JSON
 * into typed objects posted to a LiveData.
 */
package com.syvara.core.database

import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import com.syvara.core.app.LibraryConfig
import com.syvara.core.database.request.HttpRequestParams
import com.syvara.core.database.response.HttpResponseData
import com.syvara.core.utils.AppExecutors
import com.syvara.core.utils.GLog
import com.syvara.core.utils.JsonUtils

/**
 * <p>
 * Room 数据库客户端
 * </p>
 */
class RoomClient private constructor() {
    /**
     * <p>
     * 数据库
     * </p>
     */
    private val database by lazy {
        // Being lazy, the database is first built inside whichever disk task touches it first, so
        // the library's app context must be set before any call.
        val context = LibraryConfig.getInstance().appContext
        Room.databaseBuilder(
            context,
            AppDataBase::class.java,
            "roomDB"
        ).build()
    }

    /**
     * <p>
     * 数据库回调
     * </p>
     */
    interface RoomRequestCallBack {
        fun findData(list: List<HttpRequestParams>?)
    }

    /**
     * <p>
     * 数据库缓存数据
     * </p>
     */
    interface RoomDataCallBack {
        fun findData(list: List<HttpResponseData>)
    }

    /**
     * 插入数据
     */
    fun insertRequest(bean: HttpRequestParams) {
        AppExecutors.getInstance().diskIO().execute {
            database.httpRequestDao().insertAll(bean)
        }
    }

    /**
     * 根据实体删除数据
     */
    fun deleteRequest(bean: HttpRequestParams) {
        AppExecutors.getInstance().diskIO().execute {
            database.httpRequestDao().delete(bean)
        }
    }

    /**
     * 查询所有数据
     */
    fun loadAllRequest(callBack: RoomRequestCallBack) {
        AppExecutors.getInstance().diskIO().execute {
            val list = database.httpRequestDao().getAll()
            // The callback runs on the disk-IO thread, so UI work inside it has to be posted to
            // the main thread.
            callBack.findData(list)
        }
    }

    /**
     * 按请求的IP查询数据
     */
    fun queryRequestByIP(ip: String, callBack: RoomRequestCallBack) {
        AppExecutors.getInstance().diskIO().execute {
            val list = database.httpRequestDao().findByRequestHttp(ip)
            callBack.findData(list)
        }
    }

    /**
     * 插入数据
     *
     */
    fun insertData(bean: HttpResponseData) {
        AppExecutors.getInstance().diskIO().execute { database.httpDataDao().insertData(bean) }
    }

    /**
     * 更新数据，按KEY查不到时插入
     *
     * @param bean 数据
     */
    fun updateData(bean: HttpResponseData) {
        AppExecutors.getInstance().diskIO().execute {
            // The lookup is scheduled as a separate disk task, and an insert schedules another
            // one. For example, key "a" with no rows leads to an insert, while two rows stored
            // under "a" both receive the new value.
            queryDataByKey(bean.dataKey, object : RoomDataCallBack {
                override fun findData(list: List<HttpResponseData>) {
                    if (list.isEmpty()) {
                        insertData(bean)
                    } else {
                        for (data in list) {
                            // Only dataValue is taken from the new bean, so every other stored
                            // column of the row stays as it was.
                            database.httpDataDao().update(data.apply { dataValue = bean.dataValue })
                        }
                    }
                }
            })
        }
    }

    /**
     * 获取所有数据
     *
     * @param callBack 回调
     */
    fun allData(callBack: RoomDataCallBack) {
        AppExecutors.getInstance().diskIO().execute {
            callBack.findData(database.httpDataDao().getAllData())
        }
    }

    /**
     * 查询接口缓存数据根据KEY
     *
     * @param key      关键字
     * @param callBack 回调
     */
    fun queryDataByKey(key: String, callBack: RoomDataCallBack) {
        AppExecutors.getInstance().diskIO().execute {
            val list = database.httpDataDao().findByKey(key)
            callBack.findData(list)
        }
    }

    /**
     * 根据key获取数据数据根据类型
     *
     * @param key      关键字
     * @param t        类
     * @param liveData LiveData
     * @param <T>      类型
     */
    fun <T> getDataByKey(key: String, t: Class<T>, liveData: MutableLiveData<T>) {
        queryDataByKey(key, object : RoomDataCallBack {
            override fun findData(list: List<HttpResponseData>) {
                // One value is posted for each matching row, and an empty result posts nothing,
                // leaving the LiveData unchanged.
                for (data in list) {
                    GLog.e("lal-key:" + data.dataKey)
                    val dataValue = data.dataValue
                    try {
                        val bean = JsonUtils.parseObject(dataValue, t)
                        GLog.e("lal-RoomClient,获取缓存数据 bean:$bean")
                        // postValue is used because this runs on the disk thread. If several rows
                        // match, LiveData may deliver only the last one.
                        liveData.postValue(bean)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        GLog.e("lal-RoomClient,获取缓存数据转化失败,Error:" + ex.message)
                        // A parse failure posts null, so observers must handle a null value.
                        liveData.postValue(null)
                    }
                }
            }
        })
    }

    /**
     * 关闭，当前为空实现
     */
    fun close() {

    }

    companion object {
        /**
         * Volatile together with the second check inside the lock keeps two threads from each
         * creating an instance, and makes a published instance visible to every thread.
         */
        @Volatile
        private var instance: RoomClient? = null

        fun getInstance(): RoomClient {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = RoomClient()
                    }
                }
            }
            return instance!!
        }
    }

}
