/*
 * Declares no properties and is not a data class, so equality is by identity.
 */
package com.elvitra.executive.data.bean.exploration

class PhotoVO {
}
