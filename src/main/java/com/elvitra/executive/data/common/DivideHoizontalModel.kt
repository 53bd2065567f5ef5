/*
 * Holds one mutable height, which defaults to 1, and equality compares only that height.
 */
package com.elvitra.executive.data.common

data class DivideHoizontalModel(var height:Int = 1){
    override fun toString(): String {
       return "height: $height"
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other  !is DivideHoizontalModel) return false
        if(height != other.height) return false
        return true
    }

    override fun hashCode(): Int {
        // The height itself is the hash, which agrees with equals.
        return height
    }
}
