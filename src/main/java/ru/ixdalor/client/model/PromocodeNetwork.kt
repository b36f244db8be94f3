/*
 * A purchased promo code with purchase time, code and place selector, all nullable.
 */
package ru.ixdalor.client.model

class PromocodeNetwork (
    val purchased_at:String? = null,
    val code:String? = null,
    val place_selector:String? = null
)
