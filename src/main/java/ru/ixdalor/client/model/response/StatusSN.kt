/*
 * Wraps a single status value; equality and copy come from the data class.
 */
package ru.ixdalor.client.model.response

data class StatusSN(val status: Status)
