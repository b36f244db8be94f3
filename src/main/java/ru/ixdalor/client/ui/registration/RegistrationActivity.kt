/*
 * Runs phone sign-up or sign-in. The user picks a country in the spinner, the presenter answers
 * with a mask for the phone field, and the button sends the completed number and switches the
 * screen to code entry with a countdown for resending. A full code goes to the presenter, which
 * calls auth() to open the locations screen. The skip button instead reads the device id stored by
 * setAndroidID in onCreate, fetches an anonymous token and opens the same screen. The phone field
 * swaps between a masked listener and a country-search watcher, and the phone field is filled only
 * by the masked one.
 */
package ru.ixdalor.client.ui.registration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Toast

import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.MaskedTextChangedListener.ValueListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.UUID

import kotlinx.android.synthetic.main.activity_registration.*

import moxy.presenter.InjectPresenter

import ru.ixdalor.client.R
import ru.ixdalor.client.base.PresenterActivity
import ru.ixdalor.client.core.ApiCore
import ru.ixdalor.client.model.BodyDeviceId
import ru.ixdalor.client.model.Country
import ru.ixdalor.client.ui.locations.UserLocationsActivity
import ru.ixdalor.client.utils.SecondsCountDownTimer
import ru.ixdalor.client.utils.SharedPreferencesUtils

class RegistrationActivity : PresenterActivity(), RegistrationView {

    companion object {
        const val PHONE_MASK = "+7 ([000]) [000]-[00]-[00]"
    }

    /**
     * Moxy fills this field through RegistrationPresenterBinder before onCreate's body uses it.
     */
    @InjectPresenter
    lateinit var registrationPresenter: RegistrationPresenter

    override val presenter: RegistrationPresenter get() = registrationPresenter
    /**
     * Both progress callbacks do nothing, so presenter requests show no progress indicator.
     */
    override fun showProgress() {}
    override fun hideProgress() {}

    /**
     * Replaced by each showTimerForRepeatCode call; cancelled in auth, onDestroy and
     * onBackPressed.
     */
    private var codeExpireTimer: CountDownTimer? = null

    /**
     * Holds the skip request so that onDestroy can drop its callbacks.
     */
    protected val compositeDisposable = CompositeDisposable()

    /**
     * Holds the formatted number only once the mask is fully filled, e.g. "+7 (912) 345-67-89";
     * the register button ignores taps while it is empty.
     */
    private var phone: String = ""

    /**
     * Any value other than "reg", including null from the extras, selects the second title.
     */
    private var type: String? = "reg"











    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        val extras = intent.extras
        if (extras != null && extras.containsKey("type")) {
            type = extras.getString("type")
        }


        if (type == "reg") {
            registration_title.text = getString(R.string.registration_title)
        } else {
            registration_title.text = getString(R.string.registration_title2)
        }

        // showCode runs right after sendPhone without waiting for the presenter's reply.
        registrationButton.setOnClickListener {
            if (phone.isEmpty()) return@setOnClickListener
            registrationPresenter.sendPhone(phone)
            showCode()
        }

        // The list arrives in showCountry.
        registrationPresenter.getCountry()

        // Editing is turned back on after sending, so the user can correct the code after
        // showError.
        phone_code_input_layout.addOnCompleteListener {
            val code = phone_code_input_layout.code
            registrationPresenter.sendCode(code)
            phone_code_input_layout.setEditable(true)
        }

        // Must run before a skip tap, because the skip handler reads the id back from
        // SharedPreferences.
        setAndroidID()

        toolbarSkip.setOnClickListener {
            // Without a stored id, the tap does nothing.
            SharedPreferencesUtils.getAndroidId()?.let { androidId ->
                compositeDisposable.add(
                    ApiCore.getServiceNoToken().sendID(androidId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ token ->
                            SharedPreferencesUtils.deleteUserAuthorized()
                            // Authorized-user data is removed before the anonymous token is
                            // stored, so that only the anonymous session remains.
                            SharedPreferencesUtils.saveUserDataAnon(token)


                            startActivity(Intent(this, UserLocationsActivity::class.java))
                            // finish removes this screen, so back does not return to registration.
                            finish()

                        }, { error ->
                            Toast.makeText(this, error.checkError(), Toast.LENGTH_LONG).show()
                        })
                )
            }
        }

    }

    lateinit var androidId: String
    private fun setAndroidID() {

        // If the settings lookup throws, a random UUID stands in, and that value is stored.
        androidId = try {
            Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            UUID.randomUUID().toString()
        }

        SharedPreferencesUtils.saveAndroidId(BodyDeviceId(androidId))

    }

    override fun showError(message: Int) {
        phone_code_input_layout.error = "Неправильный код"
    }

    /**
     * Hides the phone-entry views, shows the code-entry views and starts the resend countdown.
     */
    override fun showCode() {
        showTimerForRepeatCode()
        registrationButton.visibility = View.GONE
        phoneEditText.visibility = View.GONE
        registration_info.visibility = View.GONE
        spinner?.visibility = View.GONE
        registration_code_info.visibility = View.VISIBLE
        phone_code_input_layout.visibility = View.VISIBLE
        groupRepeatCode?.visibility = View.VISIBLE
    }

    /**
     * Unlike the skip path, this screen is not finished here.
     */
    override fun auth() {
        codeExpireTimer?.cancel()
        startActivity(Intent(this, UserLocationsActivity::class.java))
    }

    override fun showCountry(country: List<Country>?) {
        // A null list becomes an empty adapter.
        countryAdapter = SpinnerCountryAdapter(country.orEmpty(), applicationContext) { _ ->

        }
        spinner?.let {
            it.adapter = countryAdapter
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Countries without a phone value are ignored; otherwise the presenter
                    // receives the phone value and answers through editMask or editMaskChange.
                    countryAdapter?.getSelectedCountry(position)?.let { country ->
                        country.phone?.let { phone ->
                            registrationPresenter.editCountry(phone)
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    TODO("Not yet implemented")
                }

            }
        }
    }

    /**
     * Removes the previous masked listener before installing a new one, so that only one mask
     * formats the field.
     */
    override fun editMask(mask: String?, prefix: String?) {
        phoneEditText?.removeTextChangedListener(maskedTextChangedListener)

        maskedTextChangedListener = null
        valueListener = null
        view = null

        view = findViewById(R.id.phoneEditText)

        valueListener = object : ValueListener {
            override fun onTextChanged(
                maskFilled: Boolean,
                extractedValue: String,
                formattedValue: String
            ) {
                if (maskFilled) {
                    phone = formattedValue
                }
                // an emptied field goes back to looking up the country by the typed text
                if (formattedValue.length == 0) {
                    phoneEditText?.removeTextChangedListener(maskedTextChangedListener)
                    phoneEditText?.addTextChangedListener(textChangeListener)
                }
            }
        }
        view?.let { view ->
            MaskedTextChangedListener.installOn(
                view,
                mask.orEmpty(),
                valueListener ?: null
            ).also { listener ->
                maskedTextChangedListener = listener //mask on view
            }
        }
        // The hint shows the mask's placeholder.
        phoneEditText.hint = maskedTextChangedListener?.placeholder()

    }

    var valueListener: ValueListener? = null

    /**
     * Updates the spinner flag, then replaces the country-search watcher with a masked listener
     * built from the new mask.
     */
    override fun editMaskChange(country: Country?, mask: String?) {
        countryAdapter?.editFlag(country?.flag.orEmpty())
        phoneEditText?.removeTextChangedListener(textChangeListener)
        maskedTextChangedListener = MaskedTextChangedListener.installOn(
            phoneEditText,
            mask.orEmpty(),
            valueListener = object : ValueListener {
                override fun onTextChanged(
                    maskFilled: Boolean,
                    extractedValue: String,
                    formattedValue: String
                ) {
                    if (maskFilled) {
                        phone = formattedValue
                    }
                    // When the field is emptied, the search watcher is restored, as in editMask.
                    if (formattedValue.length == 0) {
                        phoneEditText?.removeTextChangedListener(maskedTextChangedListener)
                        phoneEditText?.addTextChangedListener(textChangeListener)
                    }
                }

            }
        )
        phoneEditText.hint = maskedTextChangedListener?.placeholder()
    }

    /**
     * 300 seconds, so the countdown starts at 5 minutes.
     */
    private val TIME_LEFT_S = 300

    override fun onDestroy() {
        codeExpireTimer?.cancel()
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onBackPressed() {
        codeExpireTimer?.cancel()
        // Returns RESULT_OK to the caller even though no registration finished.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Each call builds a new timer. For example, totalSeconds 125 gives minutes 2.08, shown as 2,
     * and seconds 5.
     */
    fun showTimerForRepeatCode() {
        codeExpireTimer = SecondsCountDownTimer(TIME_LEFT_S,
            onTick = { totalSeconds ->
                val minutes = totalSeconds.toDouble() / 60
                val seconds = totalSeconds % 60

                repeatCodeValueTextView?.text = getString(
                    R.string.get_repeat_code_via_value, minutes.toLong(), seconds
                )
            },
            onFinish = {
                showSendCodeAgain()
            })
        codeExpireTimer?.start()
    }

    var view: EditText? = null
    private var maskedTextChangedListener: MaskedTextChangedListener? = null
    private var countryAdapter: SpinnerCountryAdapter? = null


    /**
     * Once the countdown ends, the timer group is swapped for a button that resends the current
     * phone; the countdown is not restarted.
     */
    fun showSendCodeAgain() {
        groupRepeatCode?.visibility = View.GONE
        getRepeatCodeButton?.visibility = View.VISIBLE
        getRepeatCodeButton?.visibility = View.VISIBLE
        getRepeatCodeButton?.setOnClickListener {
            registrationPresenter.sendPhone(phone)
        }


    }

    /**
     * Lazy keeps one instance, so removeTextChangedListener finds the same object that
     * addTextChangedListener added.
     */
    private val textChangeListener by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                text?.let { t ->
                    if (t.length > 1) {
                        registrationPresenter.seekCountry(t.toString())
                    }
                }
            }
        }
    }


}
