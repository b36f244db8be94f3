/*
 * Gson-mapped phone number format: a prefix, expected length and input mask.
 */
package ru.ixdalor.client.model.response

import com.google.gson.annotations.SerializedName

data class Phone (
	@SerializedName("prefix") val prefix : String,
	@SerializedName("length") val length : Int,
	@SerializedName("mask") val mask : String
)
