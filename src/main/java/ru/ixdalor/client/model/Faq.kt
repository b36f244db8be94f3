/*
 * One question and its answer, both defaulting to empty strings.
 */
package ru.ixdalor.client.model

class Faq(
    val question: String = "",
    val answer: String = ""
)
