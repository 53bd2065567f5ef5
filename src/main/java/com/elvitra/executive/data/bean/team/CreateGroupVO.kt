/*
 * Pairs a group key with its name and has no behaviour.
 */
package com.elvitra.executive.data.bean.team

class CreateGroupVO(val key: String,val name: String)
