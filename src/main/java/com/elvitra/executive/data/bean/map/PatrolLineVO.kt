/*
 * Holds one patrol route (community, rule, plan times and border points) and converts it to and
 * from an Android Parcel. writeToParcel writes the fields in one fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so any field added, removed or
 * moved in one must be matched in the other. Nullable longs carry a presence flag, booleans are
 * stored as ints, and border points are stored as a count followed by each Point's own parcel
 * form.
 */
package com.elvitra.executive.data.bean.map

import android.os.Parcel
import android.os.Parcelable

data class PatrolLineVO(
    val communityKey: String,//	string	小区key
    val communityName: String?,//	string	小区名称
    val createdDate: Long,//	integer($int64)
    val createdUserKey: String?,//	string	创建人Key
    val modifiedDate: Long?,//	integer($int64)
    val modifiedUserKey: String?,//	string	修改人Key
    val patrolModel: Int,//	integer($int32)
    val patrolModelName: String,//	string	规则名称
    val patrolType: Int,//	integer($int32)
    val patrolTypeName: String,//	string	规则类型名称
    val planEndTime: Long,//	integer($int64)
    val planStartTime: Long,//	integer($int64)
    val pointCount: Int,//	integer($int32)
    var primaryKey: String,//	string	主键
    val remark: String?,//	string	备注
    val pathName: String,//	string	路线名称
    val status: Boolean,
    val borderPointKeys: MutableList<Point>,//	边界点位
    var isShow:Boolean = false,
    var isChecked: Boolean
) :Parcelable{
    companion object CREATOR : Parcelable.Creator<PatrolLineVO> {
        override fun createFromParcel(parcel: Parcel): PatrolLineVO {
            // The as String casts require that writeToParcel stored a non-null string at this
            // position; a null read here fails the cast.
            var communityKey=parcel.readString() as String
            var communityName=parcel.readString()
            var createdDate=parcel.readLong()
            var createdUserKey=parcel.readString()
            // A 0 flag means modifiedDate was null and no long follows; any other value means the
            // next long is the date.
            var modifiedDate=if (parcel.readInt() == 0) null else parcel.readLong()
            var modifiedUserKey=parcel.readString()
            var patrolModel=parcel.readInt()
            var patrolModelName=parcel.readString() as String
            var patrolType=parcel.readInt()
            var patrolTypeName=parcel.readString() as String
            var planEndTime=parcel.readLong()
            var planStartTime=parcel.readLong()
            var pointCount=parcel.readInt()
            var primaryKey=parcel.readString() as String
            var remark=parcel.readString()
            var pathName=parcel.readString() as String
            // Any nonzero int reads as true, matching the 1 or 0 written for status.
            var status=parcel.readInt() != 0
            // length is the count written just before the points; each Point then reads its own
            // fields from the parcel, so the loop must run exactly length times.
            val length = parcel.readInt()
            var borderPointKeys=ArrayList<Point>(length).apply {
                for (i in 0 until length){
                    this.add(Point.CREATOR.createFromParcel(parcel))
                }
            } as MutableList<Point>
            var isShow=parcel.readInt() != 0
            var isChecked=parcel.readInt() != 0
            return PatrolLineVO(
                communityKey,communityName,createdDate,createdUserKey,modifiedDate,modifiedUserKey,patrolModel,patrolModelName,
                patrolType,patrolTypeName,planEndTime,planStartTime,pointCount,primaryKey,remark,pathName,status,borderPointKeys,isShow,isChecked
            )
        }

        override fun newArray(size: Int): Array<PatrolLineVO?> = arrayOfNulls(size)
    }

    /**
     * 0 declares that the parcel contents include no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(communityKey)
            writeString(communityName)
            writeLong(createdDate)
            writeString(createdUserKey)
            // Example: a null modifiedDate writes only the int 0, while a value of 5000 writes 1
            // and then 5000.
            if (modifiedDate == null){
                writeInt(0)
            }else{
                writeInt(1)
                writeLong(modifiedDate)
            }
            writeString(modifiedUserKey)
            writeInt(patrolModel)
            writeString(patrolModelName)
            writeInt(patrolType)
            writeString(patrolTypeName)
            writeLong(planEndTime)
            writeLong(planStartTime)
            // pointCount is written as stored and is not derived from the size of borderPointKeys.
            writeInt(pointCount)
            writeString(primaryKey)
            writeString(remark)
            writeString(pathName)
            writeInt(if(status) 1 else 0)
            writeInt(borderPointKeys.size)
            for (index in borderPointKeys){
                    index.writeToParcel(this, 0)
            }
            writeInt(if(isShow) 1 else 0)
            writeInt(if(isChecked) 1 else 0)
        }

    }
}
