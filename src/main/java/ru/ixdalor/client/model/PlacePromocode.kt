/*
 * An immutable promo code offer for a place, where every field may be null.
 */
package ru.ixdalor.client.model

class PlacePromocode (
    val code:String? = null,
    val cost:Int? = null,
    val title:String? = null,
    val description:String? = null,
    val selector:String? = null
)
