/*
 * Holds one point's identity, type, address, phones, coordinates and balance, with every field
 * defaulted.
 */
package ru.ixdalor.client.model

class PlacePoint(
    var selector:String="",
    var name:String="",
    var type:String="",
    var type_name:String="",
    var type_icon:String="",
    var address:String="",
    var phone:List<String>?=ArrayList<String>(),
    var distance:Double?=null,
    var lng:Double=0.0,
    var lat:Double=0.0,
    var balance:Int=0,
) {
    /**
     * Declared outside the constructor, so it starts empty and is only set after creation.
     */
    var parsedPhone:String=""
}
