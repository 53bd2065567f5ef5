/*
 * Keeps the instance on which onCreate ran, so other code can reach it through get() without a
 * Context of its own. Its query, getType, insert, delete and update are stubs that return null or
 * 0.
 */
package com.monitor.global

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * 启动时由系统创建，保存应用 Context 供监控模块使用
 */
class ContextProvider : ContentProvider() {

    companion object {
        private lateinit var instance: ContextProvider

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has run.
         */
        fun get(): ContextProvider = instance
    }

    override fun onCreate(): Boolean {
        instance = this
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
