/*
 * Wraps a list of places, and the list may be set to null.
 */
package ru.ixdalor.client.model

class PlacesLocation (
) {
    var places:ArrayList<Places>?=ArrayList<Places>()
}
