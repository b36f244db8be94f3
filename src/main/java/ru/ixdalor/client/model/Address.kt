/*
 * Holds a place's address and its list of working-hour spans. Gson fills it from JSON through the
 * serialized names, and as a Parcelable it writes and reads its fields in one fixed order.
 */
package ru.ixdalor.client.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Address(
    val address: String = "",
    @SerializedName("working_hours") val workingHours: List<WH> = emptyList()
) : Parcelable {

    /**
     * One working-hour span. Both times are nullable and go into the parcel as they are.
     */
    data class WH(
        @SerializedName("start_time") val startTime: String? = null,
        @SerializedName("end_time") val endTime: String? = null
    )

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            // Reads in the order writeToParcel writes: the address, then the span count, then
            // start and end for each span; the count sizes the list.
            return Address(
                parcel.readString()!!,
                List(parcel.readInt()) { WH(parcel.readString(), parcel.readString()) }
            )
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeInt(workingHours.size)
        workingHours.forEach {
            parcel.writeString(it.startTime)
            parcel.writeString(it.endTime)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
