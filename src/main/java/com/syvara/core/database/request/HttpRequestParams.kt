/*
 * A Room entity for table_http_request. Its Gson names match the column names, except uid, which
 * is serialized as "id".
 */
package com.syvara.core.database.request

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "table_http_request")
class HttpRequestParams {
    /**
     * With autoGenerate, a uid of 0 lets Room assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("id")
    var uid: Int = 0

    @ColumnInfo(name = "request_http")
    @SerializedName("request_http")
    var requestHttp: String = ""

    @ColumnInfo(name = "request_params")
    @SerializedName("request_params")
    var requestParams: String = ""

    override fun toString(): String {
        return "上传请求接口->id:$uid,http:$requestHttp,params:$requestParams"
    }
}
