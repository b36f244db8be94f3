/*
 * Start screen with three entry points. Two open RegistrationActivity with a type extra of reg or
 * auth, and the third opens LoginActivity. The progress and error callbacks from BaseView do
 * nothing here.
 */
package ru.ixdalor.client.ui.start

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.ui.login.LoginActivity
import ru.ixdalor.client.ui.registration.RegistrationActivity

class StartLoginActivity : PresenterActivity(), StartLoginView {


    @InjectPresenter
    lateinit var startLoginPresenter: StartLoginPresenter

    /**
     * Hands the Moxy-injected field to the base activity; because the field is lateinit, reading
     * it before injection throws.
     */
    override val presenter: StartLoginPresenter get() {
        return startLoginPresenter
    }

    override fun showError(message: Int) {
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        // Both registration entry points open the same activity and differ only in the type extra
        // string.
        findViewById<Button>(R.id.registrationButton).setOnClickListener {
            val intent = Intent(this, RegistrationActivity::class.java)
            intent.putExtra("type", "reg")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.registration_auth).setOnClickListener {
            val intent = Intent(this, RegistrationActivity::class.java)
            intent.putExtra("type", "auth")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.social_auth).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }

    }


}
