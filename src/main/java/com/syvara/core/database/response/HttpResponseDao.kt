/*
 * Room access to key/value rows in table_http_response. findByKey matches with LIKE patterns,
 * while update and delete locate rows by their uid primary key.
 */
package com.syvara.core.database.response

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface HttpResponseDao {
    @Query("select * from table_http_response")
    fun getAllData():List<HttpResponseData>

    @Query("select * from table_http_response where data_key LIKE :key")
    fun findByKey(key:String):List<HttpResponseData>

    @Update
    fun update(vararg bean: HttpResponseData)

    @Insert
    fun insertData(vararg bean: HttpResponseData)

    @Delete
    fun delete(bean: HttpResponseData)
}
