package ru.ixdalor.client.ui.faq

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.model.Faq

/** The Moxy view state hands the presenter's commands to the view, also those issued before it attached. */
class FAQViewStateTest : AppTest() {

    private class RecordingView : FAQView {
        val seen = ArrayList<String>()
        override fun showFAQ(faqs: List<Faq>) { seen += "faq ${faqs.size}" }
        override fun showMessageEmptyList() { seen += "empty" }
        override fun showProgress() { seen += "progress" }
        override fun hideProgress() { seen += "hide progress" }
        override fun showError(message: Int) { seen += "error" }
        override fun logout() { seen += "logout" }
    }

    @Test
    fun commandsReachTheViewAlsoWhenIssuedBeforeItAttaches() {
        signIn()
        val presenter = FAQPresenter() // starts loading at once, before any view is attached
        val view = RecordingView()
        presenter.attachView(view)
        assertEquals(listOf("progress"), view.seen)
        waitFor { view.seen.size == 3 }
        assertEquals(listOf("progress", "faq 4", "hide progress"), view.seen)

        // A view attaching later (a new screen instance) gets the state restored
        val next = RecordingView()
        presenter.detachView(view)
        presenter.attachView(next)
        assertEquals(listOf("progress", "faq 4", "hide progress"), next.seen)
    }
}
