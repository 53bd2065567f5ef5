package com.elvitra.executive.data.param

/**
 * primaryKey is non-null but can be reassigned after construction.
 */
class ReportDetailsParam constructor(
    var primaryKey: String
)
