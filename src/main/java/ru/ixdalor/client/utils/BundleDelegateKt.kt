/*
 * Reads typed values from bundles: argument() gives a lazy delegate over a Fragment's arguments,
 * and extractFromBundle reads a bundle immediately.
 */
@file:JvmName("BundleDelegateKt")

package ru.ixdalor.client.utils

import android.os.Bundle

import androidx.fragment.app.Fragment

import kotlin.properties.ReadWriteProperty

/**
 * Arguments are read on the first property access, not when the delegate is created.
 */
inline fun <reified T : Any?> argument(key: String, defaultValue: T? = null): ReadWriteProperty<Fragment, T> =
    BundleDelegate<Fragment, T> { fragment ->
        val value = fragment.arguments?.get(key) ?: defaultValue
        // The reified check rejects a stored value of another type; null passes through.
        if (value != null && value !is T) throw ClassCastException("Property $key has different class type")
        value as T
    }

inline fun <reified T : Any?> extractFromBundle(
    bundle: Bundle?,
    key: String,
    defaultValue: T? = null
): T {
    val value = bundle?.get(key) ?: defaultValue
    if (value != null && value !is T) throw ClassCastException("Property $key has different class type")
    return value as T
}
