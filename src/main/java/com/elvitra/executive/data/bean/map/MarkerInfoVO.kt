/*
 * Carries the details of a scanned code and makes it Parcelable: code number, key, name, project,
 * optional coordinates, scan date and redirect type. writeToParcel and createFromParcel must keep
 * the same field order. The nullable coordinates are each preceded by a presence flag.
 */
package com.elvitra.executive.data.bean.map

import android.os.Parcel
import android.os.Parcelable

data class MarkerInfoVO(val erCode: Int, val erCodeKey: String?, val erCodeName: String, val projectKey: String?,
                   var lat:Double?, var lon:Double?, var qrDate:String?, var redirectType:String?):Parcelable{

    /**
     * This is true only when redirectType is exactly "webview". A null or any other value gives
     * false.
     */
    fun isToWebView(): Boolean{
        return "webview" == redirectType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            this.writeInt(erCode)
            this.writeString(erCodeKey)
            this.writeString(erCodeName)
            this.writeString(projectKey)
            // nullable doubles are written with a presence flag
            lat?.let {
                this.writeInt(1)
                this.writeDouble(it)
            }?:this.writeInt(0)
            lon?.let {
                this.writeInt(1)
                this.writeDouble(it)
            }?:this.writeInt(0)
            this.writeString(qrDate)
            this.writeString(redirectType)
        }
    }

    companion object CREATOR : Parcelable.Creator<MarkerInfoVO> {
        override fun createFromParcel(source: Parcel): MarkerInfoVO {
            return MarkerInfoVO(
                source.readInt(),
                source.readString(),
                source.readString()!!,
                source.readString(),
                if(source.readInt() != 0)source.readDouble() else null,
                if(source.readInt() != 0)source.readDouble() else null,
                source.readString(),
                source.readString())
        }

        override fun newArray(size: Int): Array<MarkerInfoVO?> {
            return arrayOfNulls(size)
        }
    }
}
