/*
 * Screen contract that presenters drive: progress, errors by resource id, and logout.
 */
package ru.ixdalor.client.base

import moxy.MvpView

interface BaseView: MvpView{

    fun showProgress()

    fun hideProgress()

    fun showError(message: Int)

    fun logout()

}
