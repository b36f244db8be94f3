/*
 * An empty class with no fields or members of its own.
 */
package ru.ixdalor.client.model

class PlaceType
