/*
 * Loads the FAQ list from the API and drives FAQView through the states progress, then list or
 * empty, or progress, then empty, then error.
 */
package ru.ixdalor.client.ui.faq

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.ixdalor.client.base.BasePresenter
import ru.ixdalor.client.core.ApiCore

@InjectViewState
class FAQPresenter : BasePresenter<FAQView>() {
    /**
     * The load starts when the presenter is built, so the activity never has to start it.
     */
    init {
        loadFAQ()
    }

    fun loadFAQ() {
        viewState.showProgress()
        // The request runs on the io scheduler and its results arrive on the main thread. The
        // subscription goes into compositeDisposable.
        compositeDisposable.add(
            ApiCore.getService().getFAQ()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty list hides the list view instead of setting an empty adapter.
                    if (it.isEmpty()) {
                        viewState.showMessageEmptyList()
                    } else {
                        viewState.showFAQ(it)
                    }
                    viewState.hideProgress()
                }) {
                    // On failure the list is hidden and checkError turns the throwable into a
                    // message resource for the snackbar.
                    viewState.hideProgress()
                    viewState.showMessageEmptyList()
                    viewState.showError(checkError(it))
                }
        )
    }
}
