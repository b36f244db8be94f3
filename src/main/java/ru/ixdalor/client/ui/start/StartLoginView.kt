/*
 * View contract for the start screen, carrying only BaseView's members.
 */
package ru.ixdalor.client.ui.start

import ru.ixdalor.client.base.BaseView

interface StartLoginView : BaseView
