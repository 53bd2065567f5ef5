/*
 * Holds the filter and paging values for a work order list request. Priority, state, project tag
 * group types and current page can be changed through getters and setters. Page size and list type
 * are fixed values with no setters.
 */
package com.elvitra.executive.param

/**
 * The filters default to null, which leaves each one unset, and paging starts at page 1.
 */
class WorkOrderListParam(priority: Int? = null,
                         state: String? = null,
                         projectTagGroupTypes: List<String>? = null,
                         currentPage: Int = 1) {

    private var priority: Int? = priority
    private var state: String? = state
    private var projectTagGroupTypes: List<String>? = projectTagGroupTypes
    private var currentPage: Int = currentPage
    /**
     * Kept as the string "20" rather than a number, and every instance reports this same value.
     */
    private val pageSize = "20"
    private val listType = "all"

    fun getCurrentPage(): Int = this.currentPage
    fun getPriority(): Int? = this.priority
    fun getProjectTagGroupTypes(): List<String>? = this.projectTagGroupTypes

    fun getState(): String? = this.state

    fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    fun setPriority(priority: Int?) {
        this.priority = priority
    }

    fun setProjectTagGroupTypes(projectTagGroupTypes: List<String>?) {
        this.projectTagGroupTypes = projectTagGroupTypes
    }

    fun setState(state: String?) {
        this.state = state
    }

    fun getPageSize(): String {
        return pageSize
    }

    fun getListType(): String {
        return listType
    }
}
