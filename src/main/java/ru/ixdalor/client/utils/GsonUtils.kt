/*
 * One shared Gson instance, plus a toJson extension for any object.
 */
package ru.ixdalor.client.utils

import com.google.gson.Gson

val defaultGson: Gson = Gson()

fun Any.toJson(): String = defaultGson.toJson(this)
