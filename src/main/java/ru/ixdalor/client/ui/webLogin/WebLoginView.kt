/*
 * Declares the screen operations the web-login presenter calls, with closeActivity defaulting its
 * request code to null.
 */
package ru.ixdalor.client.ui.webLogin

import ru.ixdalor.client.base.BaseView

interface WebLoginView : BaseView {
    fun clearCookies()
    fun loadUrl(url: String, headers: HashMap<String, String>)
    fun closeActivity(requestCode: Int? = null)
    fun openUserLocationActivity()
}
