/*
 * Shows a swipeable sequence of onboarding slides with a Next button, an up arrow and a page
 * indicator. The screen holds no paging logic itself: button clicks and page changes go to
 * OnboardingPresenter, which answers through setCurrentItem, updateUI, onLogInActivity or
 * onFinish. The layouts array is shared by the adapter and the presenter, so its length decides
 * both how many pages exist and when Next leaves the screen. Each slide's image is loaded by Glide
 * in a Russian or English version chosen from the default locale.
 */
package ru.ixdalor.client.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.ui.start.StartLoginActivity

class OnboardingActivity : PresenterActivity(), OnboardingView {
    /**
     * Six slides; index i here is ViewPager position i, and the when branches in instantiateItem
     * cover only positions 0 to 5.
     */
    private var layouts = intArrayOf(
        R.layout.slide_one,
        R.layout.slide_three,
        R.layout.slide_four,
        R.layout.slide_five,
        R.layout.slide_six,
        R.layout.slide_seven
    )

    @InjectPresenter
    internal lateinit var onboardingPresenter: OnboardingPresenter

    protected val compositeDisposable = CompositeDisposable()

    @ProvidePresenter
    fun providePresenter(): OnboardingPresenter {
        // A missing intent or a missing "settings" extra both give true, so by default the last
        // Next saves the first-launch flag and opens login rather than just finishing.
        val isLogin = intent?.getBooleanExtra("settings", true) ?: true
        return OnboardingPresenter(layouts.size, isLogin)
    }

    /**
     * Reading this before the presenter has been bound throws, because onboardingPresenter is
     * lateinit.
     */
    override val presenter: OnboardingPresenter get() {
        return onboardingPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before any findViewById below, or those lookups fail.
        setContentView(R.layout.activity_onboarding)
        findViewById<Button>(R.id.btnFurther).setOnClickListener { onNextClick() }
        // Installing the toolbar as the support action bar is what lets updateUI rely on
        // supportActionBar with !!.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarOnboarding))

        findViewById<ViewPager>(R.id.viewPager).adapter = MyViewPagerAdapter()
        // Each page selection, whether from a swipe, Next or back, goes to the presenter, which
        // answers with updateUI.
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(pageChangeListener)
        findViewById<ScrollingPagerIndicator>(R.id.indicator).attachToPager(findViewById<ViewPager>(R.id.viewPager))
    }

    /**
     * Returns the current page index plus an offset; on page 2, getItem(1) is 3 and getItem(-1) is
     * 1.
     */
    private fun getItem(i: Int): Int {
        return findViewById<ViewPager>(R.id.viewPager).currentItem + i
    }

    private fun onNextClick() {
        // On the last page (index 5) this passes 6, which equals the page count, so the presenter
        // leaves the screen instead of paging.
        onboardingPresenter.onNext(getItem(1))
    }

    private var pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            onboardingPresenter.onPageSelected(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun setCurrentItem(position: Int) {
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(position)
    }

    override fun updateUI(isVisibleBackArrow: Boolean, stringResource: Int) {
        // Throws if no support action bar is set; onCreate sets one before any page can be
        // selected.
        val actionBar: ActionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(isVisibleBackArrow)
        // stringResource is a string resource id, start on the last page and further otherwise.
        findViewById<Button>(R.id.btnFurther).setText(stringResource)
    }

    private fun onBackClick() {
        // The up arrow is hidden on page 0, so this normally moves back by exactly one page.
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(getItem(-1))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar's up arrow is handled here; any other item goes to the default
        // handling.
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        onBackClick()
        return true
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showError(message: Int) {
    }

    override fun onLogInActivity() {
        startActivity(Intent(this, StartLoginActivity::class.java))
    }

    override fun onFinish() {
        finish()
    }

    override fun onDestroy() {
        // The disposable is cleared before the base teardown runs.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    inner class MyViewPagerAdapter : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The layout is inflated without attaching to the container, then added explicitly
            // below, as PagerAdapter requires.
            val view = LayoutInflater.from(this@OnboardingActivity).inflate(layouts[position], container, false)

            // Each slide's layout has its own ImageView id, so each position names a different
            // target view.
            when (position) {
                0 -> {
                    Glide.with(view)
                        .load(
                            if (Locale.getDefault().language == "ru") R.drawable.page_1_rus else R.drawable.page_1_eng
                        )
                        .into(view.findViewById<ImageView>(R.id.imageOne))
                }

                1 -> {
                    Glide.with(view)
                        .load(
                            if (Locale.getDefault().language == "ru") R.drawable.page_2_rus else R.drawable.page_2_eng
                        )
                        .into(view.findViewById<ImageView>(R.id.imageThree))
                }

                2 -> {
                    Glide.with(view)
                        .load(
                            if (Locale.getDefault().language == "ru") R.drawable.page_3_rus else R.drawable.page_3_eng
                        )
                        .into(view.findViewById<ImageView>(R.id.imageFour))
                }

                3 -> {
                    Glide.with(view)
                        .load(
                            if (Locale.getDefault().language == "ru") R.drawable.page_4_rus else R.drawable.page_4_eng
                        )
                        .into(view.findViewById<ImageView>(R.id.imageFive))
                }

                4 -> {
                    Glide.with(view)
                        .load(
                            if (Locale.getDefault().language == "ru") R.drawable.page_5_rus else R.drawable.page_5_eng
                        )
                        .into(view.findViewById<ImageView>(R.id.imageSix))
                }

                5 -> {
                    Glide.with(view)
                        .load(
                            if (Locale.getDefault().language == "ru") R.drawable.page_6_rus else R.drawable.page_6_eng
                        )
                        .into(view.findViewById<ImageView>(R.id.imageSeven))
                }
            }

            container.addView(view)
            // The returned view is also the page key, which is why isViewFromObject compares by
            // identity.
            return view
        }

        override fun getCount(): Int {
            return layouts.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        /**
         * obj is the view returned by instantiateItem, so removing it undoes the addView.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view: View = obj as View
            container.removeView(view)
        }
    }
}
