/*
 * Holds a phone number together with a code, both required strings.
 */
package ru.ixdalor.client.model

class AuthCode(
    val phone: String,
    val code: String
)
