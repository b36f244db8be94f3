/*
 * Hosts the app's three main screens in one container and switches between them from a bottom
 * navigation bar, replacing the fragment on each selection. On startup it also initializes the
 * Freshchat SDK and saves an empty-social warning value in shared preferences when social data is
 * empty. Activity results are split: barcode scan results are shown as toasts here, and all other
 * results are forwarded to the profile fragment.
 */
package ru.ixdalor.client.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.integration.android.IntentIntegrator

import ru.ixdalor.client.R
import ru.ixdalor.client.ui.home.HomeFragment
import ru.ixdalor.client.ui.places.PlacesFragment
import ru.ixdalor.client.ui.profile.ProfileFragment
import ru.ixdalor.client.utils.SharedPreferencesUtils

/** Главная активность с нижней навигацией между основными экранами приложения. */
class MainActivity : AppCompatActivity() {

    companion object {
        private const val TAG_HOME = "FRAGMENT_HOME"
        private const val TAG_PLACES = "FRAGMENT_PLACES"
        private const val TAG_PROFILE = "FRAGMENT_PROFILE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Only on a fresh start; after recreation the FragmentManager restores the existing
        // fragment, so adding another here would stack a duplicate. This first HomeFragment is
        // added without a tag.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, HomeFragment())
                .commit()

        val mOnNavigationItemSelectedListener =
            BottomNavigationView.OnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    // Every selection creates a new fragment instance, even when that item is
                    // already shown, so the screen's state is rebuilt.
                    R.id.action_home -> {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, HomeFragment(), TAG_HOME)
                            .commit()
                    }
                    R.id.action_places -> {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, PlacesFragment(), TAG_PLACES)
                            .commit()
                    }
                    R.id.action_profile -> {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, ProfileFragment(), TAG_PROFILE)
                            .commit()
                    }
                }
                // Returning true marks the tapped item as selected in the bar.
                true
            }

        val navigationView = findViewById<BottomNavigationView>(R.id.navigationView)
        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        initFreshChat()

        if (SharedPreferencesUtils.getSocialEmpty()) SharedPreferencesUtils.saveWarningEmptySocial(1)
    }

    private fun initFreshChat() {
        val config = FreshchatConfig(getString(R.string.freshchat_app_id), getString(R.string.freshchat_app_key))
        config.setCameraCaptureEnabled(true)
        config.setGallerySelectionEnabled(true)
        Freshchat.getInstance(applicationContext).init(config);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns null when the request code is not the scanner's, which sends the result to the
        // else branch.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents == null) {
                Toast.makeText(this, "Canceled", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "Scanned: " + result.contents, Toast.LENGTH_LONG).show()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            // A fragment is found only if Profile was opened through the bar, since only that path
            // sets TAG_PROFILE; otherwise the result goes no further.
            val fragment = supportFragmentManager.findFragmentByTag(TAG_PROFILE)
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

}
