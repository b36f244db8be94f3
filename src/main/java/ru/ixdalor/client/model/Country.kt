/*
 * A country with its cities and an optional flag. Only the no-argument constructor builds an empty
 * value marked as a placeholder.
 */
package ru.ixdalor.client.model

import ru.ixdalor.client.model.response.Phone

class Country(
    val selector: String,
    val name: String,
    val flag: String?,
    val cities: List<City>
) {
    var phone: Phone? = null
    var isPlaceholder: Boolean = false

    constructor() : this("", "", null, listOf()) {
        isPlaceholder = true
    }
}
