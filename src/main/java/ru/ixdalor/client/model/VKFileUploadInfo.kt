/*
 * Immutable holder for server, photo and hash strings.
 */
package ru.ixdalor.client.model

class VKFileUploadInfo(
    val server: String,
    val photo: String,
    val hash: String
)
