/*
 * Holds one required code string and nothing else.
 */
package ru.ixdalor.client.model

class BodyCode(
    val code: String
)
