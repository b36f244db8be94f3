/*
 * Promotional banner data with colors, text, logo, link and place selector.
 */
package ru.ixdalor.client.model

import com.google.gson.annotations.SerializedName

class Stock {
    var textColor:Int=0
    var textColorDecs:Int=0
    var title:String=""
    var text:String=""
    var logo:String=""
    var link:String=""
    @SerializedName("place_selector") var placeSelector:String=""
    var color:Int=0
    constructor(){

    }
    /**
     * Maps arguments onto differently named fields: text goes to title, description to text and
     * image to logo, while both text color values stay zero.
     */
    constructor(text:String,description:String,image:String,color:Int,link:String){
        this.title = text
        this.text=description
        this.logo=image
        this.color=color
        this.link=link
    }
}
