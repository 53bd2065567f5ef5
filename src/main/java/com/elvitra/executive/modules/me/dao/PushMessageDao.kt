/*
 * Room DAO that inserts push messages and pages them back newest first for one user key.
 * queryUpToDate gives the first page, and under continues from a given push time.
 */
package com.elvitra.executive.modules.me.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.syvara.core.utils.SPUtils
import com.elvitra.executive.modules.me.entity.PushMessage
import com.elvitra.executive.modules.me.entity.TabName
import com.elvitra.executive.modules.me.entity.column_info_push_time
import com.elvitra.executive.modules.me.entity.column_info_user_key

/**
 * Both queries cap a page at this many rows.
 */
const val PAGE_SIZE = 20
@Dao
interface PushMessageDao {

    @Insert
    fun insertAll(vararg push:PushMessage):Array<Long>

    @Query("SELECT * FROM $TabName WHERE $column_info_user_key =:userKey ORDER BY $column_info_push_time DESC LIMIT $PAGE_SIZE")
    fun queryUpToDate(userKey:String= SPUtils.getInstance().getString("user_key","")):List<PushMessage>

    /**
     * Pass the pushTime of the last row already shown to get the next older page; the strict
     * less-than leaves out rows with exactly that time. userKey defaults to the stored value, read
     * on each call.
     */
    @Query("SELECT * FROM $TabName WHERE $column_info_push_time < :pushTiME AND $column_info_user_key =:userKey ORDER BY $column_info_push_time DESC LIMIT $PAGE_SIZE")
    fun under(pushTiME:Long,userKey:String=SPUtils.getInstance().getString("user_key","")):List<PushMessage>
}
