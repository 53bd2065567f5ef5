/*
 * Holds one flag, isDisable, which is false when omitted.
 */
package com.elvitra.executive.modules.web.requst

data class DisablePhysicalBackButtonRec(var isDisable: Boolean = false) {
}
