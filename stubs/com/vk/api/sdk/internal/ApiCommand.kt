// Stand-in for the VK SDK's ApiCommand (com.vk:android-sdk-core): not the real SDK.
// A command does its VK API calls through the manager, on the thread that executes it.
package com.vk.api.sdk.internal

import com.vk.api.sdk.VKApiManager

abstract class ApiCommand<Result> {

    fun execute(manager: VKApiManager): Result = onExecute(manager)

    protected abstract fun onExecute(manager: VKApiManager): Result
}
