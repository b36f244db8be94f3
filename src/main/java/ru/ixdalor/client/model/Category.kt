/*
 * A named entry with a selector, or a header row when isHeader is set.
 */
package ru.ixdalor.client.model

class Category(
    val isHeader: Boolean = false,
    val name: String = "",
    val selector: String = ""
)
