package com.syvara.core.database.response

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "table_http_response")
class HttpResponseData {
    /**
     * Left at 0, the id is generated on insert; keep the stored uid to update or delete the row
     * later.
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("id")
    var uid: Int = 0

    @ColumnInfo(name = "data_key")
    @SerializedName("data_key")
    var dataKey: String = ""

    @ColumnInfo(name = "data_value")
    @SerializedName("data_value")
    var dataValue: String = ""
}
