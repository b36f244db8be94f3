/*
 * Carries an icon and name pair through an Android Parcel, writing and reading both strings in the
 * same order.
 */
package ru.ixdalor.client.model

import android.os.Parcel
import android.os.Parcelable

data class PlaceService(
    val icon: String,
    val name: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PlaceService> {
        /**
         * Reads fields in the order writeToParcel wrote them, and a null string throws because of
         * the non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel): PlaceService {
            return PlaceService(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PlaceService?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }
}
