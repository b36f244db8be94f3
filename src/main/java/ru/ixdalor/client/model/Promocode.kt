/*
 * A promo code with an optional title, description, cost and fields that describe its place.
 */
package ru.ixdalor.client.model

class Promocode(
    val code: String = "",
    val title: String? = null,
    val description: String? = null,
    val cost: Int? = null,
    val place_logo: String? = null,
    val place_type: String? = null,
    val place_name: String? = null
)
