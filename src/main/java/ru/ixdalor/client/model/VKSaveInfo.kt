/*
 * Immutable holder for a saved photo's ids.
 */
package ru.ixdalor.client.model

class VKSaveInfo(
    val id: Int,
    val albumId: Int,
    val ownerId: Int
) {
    /**
     * Example: ownerId 5 and id 7 give photo5_7; albumId is unused.
     */
    fun getAttachment(): String{
        return "photo${ownerId}_${id}"
    }
}
