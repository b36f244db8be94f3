/*
 * Tests BasePresenter's error handling through real screens. The first test covers a request made
 * with an expired token after a city is picked, and the second covers how checkError maps HTTP
 * statuses and exceptions to message strings. Both build activities with Robolectric: the first
 * waits for the server's answer, and the second calls checkError directly.
 */
package ru.ixdalor.client.base

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonSyntaxException
import java.io.IOException
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.model.Token
import ru.ixdalor.client.ui.locations.UserLocationsActivity
import ru.ixdalor.client.ui.onboarding.OnboardingActivity
import ru.ixdalor.client.ui.start.StartLoginActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class BasePresenterTest : AppTest() {

    @Test
    fun anExpiredSessionClearsTheDataAndLeadsBackToTheStart() {
        SharedPreferencesUtils.saveFirstLaunch()
        // The test relies on BackendStandIn rejecting this token when the city row is clicked.
        SharedPreferencesUtils.saveUserDataAuth(Token().apply { token = "expired" })
        val activity = Robolectric.buildActivity(UserLocationsActivity::class.java).setup().get()
        val cities = activity.findViewById<RecyclerView>(R.id.rvCities)
        waitFor { cities.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvName)?.text == "Москва" }

        cities.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)
        // The start intent must clear the task, so the user cannot go back to the signed-in
        // screens.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", SharedPreferencesUtils.getToken())
        // After the session is cleared, isFirstLaunch still reads false, the value that follows
        // saveFirstLaunch.
        assertEquals(false, SharedPreferencesUtils.isFirstLaunch)
        waitFor { "Требуется авторизация" in texts(activity) }
    }

    @Test
    fun mapsErrorsToMessages() {
        val activity = Robolectric.buildActivity(StartLoginActivity::class.java).setup().get()
        val presenter = activity.startLoginPresenter
        // Builds a Retrofit HttpException with the given status and an empty JSON body.
        fun http(code: Int) = HttpException(Response.error<Any>(code, ResponseBody.create(null, "{}")))
        val messages = listOf(
            http(400), http(403), http(404), http(405), http(500), http(503), http(418),
            JsonSyntaxException("bad"), IOException("reset"), IllegalStateException("x")
        ).map { activity.getString(presenter.checkError(it)) }
        // Messages match the inputs position by position, and 418, which has no message of its
        // own, maps to the no-connection text.
        assertEquals(
            listOf(
                "Неверный запрос", "Доступ запрещён", "Не найдено", "Метод не поддерживается", "Ошибка сервера",
                "Сервис недоступен", "Нет подключения к интернету", "Неверный формат данных", "Ошибка соединения",
                "Что-то пошло не так"
            ),
            messages
        )
    }
}
