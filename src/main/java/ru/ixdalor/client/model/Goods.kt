/*
 * A goods item with an id, a title and a description, passed between components as a Parcelable.
 * writeToParcel and createFromParcel must keep the same field order, or the fields come back
 * swapped.
 */
package ru.ixdalor.client.model

import android.os.Parcel
import android.os.Parcelable

data class Goods(
    val id: String = "",
    val title: String = "",
    val description: String = ""
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Goods> {
        override fun createFromParcel(parcel: Parcel): Goods {
            // Reads id, title and description in write order. The !! would throw on a null string,
            // which writeToParcel never writes because all three fields are non-null.
            return Goods(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Goods?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }
}
