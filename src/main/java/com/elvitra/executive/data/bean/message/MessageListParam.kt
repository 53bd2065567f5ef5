/*
 * Paging input for message lists; the page number can change, the size cannot.
 */
package com.elvitra.executive.data.bean.message

class MessageListParam (
        var currentPage: Int = 1,
        val pageSize: Int = 10)
