/*
 * Holds a single required phone number string, with no other fields.
 */
package ru.ixdalor.client.model

class AuthPhone(
    val phone: String
)
