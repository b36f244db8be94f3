/*
 * Place holds one venue's data: contacts, media, services, addresses, goods and list flags. Gson
 * fills it from JSON, and the SerializedName annotations map JSON keys such as rules_list onto
 * fields. It also travels between Android components as a Parcelable. writeToParcel writes every
 * field in a fixed order, and the Parcel constructor, reached through CREATOR, must read them back
 * in exactly that order and with the same types.
 */
package ru.ixdalor.client.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Place(
    val selector: String = "",
    val name: String = "",
    val category: String = "",
    val logo: String? = "",
    val exchange: Float = 0F,
    @SerializedName("currency") val currency: String = "",
    val discount: Int = 0,
    val balance: Int = 0,
    val services: List<PlaceService> = emptyList(),
    val photos: ArrayList<String> = arrayListOf(),
    val addresses: List<Address> = emptyList(),
    val goods: List<Goods> = emptyList(),
    val phone: List<String> = emptyList(),
    val email: String = "",
    val site: String = "",
    val vk: String = "",
    val instagram: String = "",
    val facebook: String = "",
    val twitter: String = "",
    val tiktok: String? = null,
    val info: String = "",
    val hashtags: List<String>? = null,
    @SerializedName("rules_list") val rules: List<String> = emptyList(),
    val isNew: Boolean = false,
    val distance: Float? = null,
    var isHeader : Boolean = false,
    var promocodes_count : Int? = null
) : Parcelable {
    /**
     * All other fields take their defaults, giving a placeholder marked only as a header row.
     * isHeader is a var so it can be set after the primary constructor runs.
     */
    constructor(isHeader : Boolean) : this() {
        this.isHeader = isHeader
    }

    // Typed lists are stored as a count followed by the elements, without per-element null flags
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        List(parcel.readInt()) { PlaceService.CREATOR.createFromParcel(parcel) },
        parcel.createStringArrayList()!!,
        List(parcel.readInt()) { Address.CREATOR.createFromParcel(parcel) },
        List(parcel.readInt()) { Goods.CREATOR.createFromParcel(parcel) },
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.createStringArrayList(),
        parcel.createStringArrayList()!!,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) parcel.readFloat() else null,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    /**
     * Any reordering or type change here must be mirrored in the Parcel constructor, or every
     * later field is read from the wrong offset.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(selector)
        parcel.writeString(name)
        parcel.writeString(category)
        parcel.writeString(logo)
        parcel.writeFloat(exchange)
        parcel.writeString(currency)
        parcel.writeInt(discount)
        parcel.writeInt(balance)
        parcel.writeInt(services.size)
        // The size is written first so the reader calls PlaceService.CREATOR.createFromParcel
        // exactly that many times.
        services.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeStringList(photos)
        parcel.writeInt(addresses.size)
        addresses.forEach {  it.writeToParcel(parcel, flags) }
        parcel.writeInt(goods.size)
        goods.forEach {  it.writeToParcel(parcel, flags) }
        parcel.writeStringList(phone)
        parcel.writeString(email)
        parcel.writeString(site)
        parcel.writeString(vk)
        parcel.writeString(instagram)
        parcel.writeString(facebook)
        parcel.writeString(twitter)
        parcel.writeString(tiktok)
        parcel.writeString(info)
        // A null hashtags list is stored with a -1 count, and createStringArrayList returns null
        // for it. That is why only this list read lacks !!.
        parcel.writeStringList(hashtags)
        parcel.writeStringList(rules)
        parcel.writeInt(if(isNew) 1 else 0)
        // A presence flag precedes the value. For example, 2.5 writes 1 then 2.5, while null
        // writes only 0 and the reader skips readFloat.
        parcel.writeInt(if(distance == null) {0} else {1})
        distance?.let { parcel.writeFloat(it) }
        parcel.writeInt(if(isHeader) 1 else 0)
        // Uses the same flag scheme as distance: 1 then the count, or just 0 for null.
        parcel.writeInt(if(promocodes_count == null) {0} else {1})
        promocodes_count?.let { parcel.writeInt(it) }
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild Place instances and to allocate
     * arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<Place> {
        override fun createFromParcel(parcel: Parcel): Place {
            return Place(parcel)
        }

        override fun newArray(size: Int): Array<Place?> {
            return arrayOfNulls(size)
        }
    }
}
