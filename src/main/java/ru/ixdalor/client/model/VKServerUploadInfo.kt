/*
 * Immutable holder for an upload URL plus album and user ids.
 */
package ru.ixdalor.client.model

class VKServerUploadInfo(
    val uploadUrl: String,
    val albumId: Int,
    val userId: Int
)
