/*
 * Declares an empty class with no members, so instances carry no state.
 */
package com.elvitra.executive.data.bean.residents

class ApplyRecordVO
