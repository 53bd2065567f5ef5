/*
 * Room access to table_http_request. findByRequestHttp matches with SQL LIKE, so % or _ in the
 * argument act as wildcards.
 */
package com.syvara.core.database.request

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface HttpRequestDao {
    @Query("select * from table_http_request")
    fun getAll(): List<HttpRequestParams>

    @Query("select * from table_http_request where request_http LIKE :requestHttp")
    fun findByRequestHttp(requestHttp: String): List<HttpRequestParams>

    @Insert
    fun insertAll(vararg http: HttpRequestParams)

    @Delete
    fun delete(httpRequestParams: HttpRequestParams)
}
