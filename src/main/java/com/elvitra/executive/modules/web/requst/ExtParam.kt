/*
 * Pairs a miniProgramType string with a userName; neither may be null.
 */
package com.elvitra.executive.modules.web.requst

data class ExtParam(
    val miniProgramType: String,
    val userName: String
)
