/*
 * Declares a type with no fields or members, so its instances carry no data.
 */
package com.elvitra.executive.data.bean.quality

class DeleteGridSettingsVO
