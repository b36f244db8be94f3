/*
 * The FAQ screen contract, which adds showing a list and an empty state to BaseView.
 */
package ru.ixdalor.client.ui.faq

import ru.ixdalor.client.base.BaseView
import ru.ixdalor.client.model.Faq

interface FAQView : BaseView {
    fun showFAQ(faqs: List<Faq>)
    fun showMessageEmptyList()
}
