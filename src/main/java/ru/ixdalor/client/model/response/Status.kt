/*
 * Two-valued outcome that StatusSNResponse maps its raw status string onto.
 */
package ru.ixdalor.client.model.response

enum class Status {
    OK,
    ERROR
}
