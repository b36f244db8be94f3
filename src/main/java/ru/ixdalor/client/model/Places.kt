/*
 * A place record with balance, discount, addresses, type data and rules, mostly filled by Gson
 * through field names or SerializedName keys; the extra constructors build header rows or
 * name-only entries.
 */
package ru.ixdalor.client.model

import com.google.gson.annotations.SerializedName

class Places(
) {

    var balance:Int=0
    var discount:Int=0
    var exchange:Double=0.0
    var id:Long=0
    var name:String = ""
    var addresses:ArrayList<Addresses> = ArrayList()
    var image: String = ""
    var logo: String = ""
    var selector:String = ""
    var bgr: String = ""
    var background: String = ""
    @SerializedName("currency") var currency: String = ""
    @SerializedName("type_name") val typeName: String = ""
    val category: String = ""
    val type: String = ""
    @SerializedName("type_selector")val typeSelector: String = ""
    var hashtags = ArrayList<String>()
    @SerializedName("rules_list") var rulesList:ArrayList<String> = ArrayList()
    var placeTypes:ArrayList<PlaceType> = ArrayList<PlaceType>()
    val info = Info()

    /**
     * Marks an entry as a header rather than a real place, and only the secondary constructors set
     * it.
     */
    var isHeader:Boolean = false

    constructor(name:String):this(){
        this.name = name
    }

    constructor(isHeader:Boolean):this(){
        this.isHeader=isHeader
    }

    /**
     * A header that also carries place types; the passed list reference is stored as is, not
     * copied.
     */
    constructor(isHeader:Boolean,placeTypes:ArrayList<PlaceType>):this(){
        this.isHeader=isHeader
        this.placeTypes = placeTypes
    }

    class Addresses{
        val city: String=""
        val address: String=""
        var phone = ArrayList<String>()
    }
}
