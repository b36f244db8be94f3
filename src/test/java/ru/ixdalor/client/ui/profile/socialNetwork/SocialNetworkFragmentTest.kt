/*
 * Tests the social network editor opened from the profile tab. openEditor signs in, links VK and
 * Instagram accounts on the server under BackendStandIn.lock, waits for the profile to show them,
 * opens the editor and waits for its five rows. Helpers find a row by its type text and its login
 * field, and btnEdit switches between "Редактировать" and "Применить". One test saves edited
 * logins and returns to a profile that still gets sign-in results. The other shows that deletion
 * happens only after the dialog is confirmed, and that a refused deletion shows an error and hides
 * the progress.
 */
package ru.ixdalor.client.ui.profile.socialNetwork

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import backend.SnAccount
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vk.api.sdk.VK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.ui.activity.MainActivity
import ru.ixdalor.client.ui.profile.ProfileFragment

/** A phone tall enough to show all five networks' rows. */
@Config(qualifiers = "h900dp")
class SocialNetworkFragmentTest : AppTest() {

    private fun user() = BackendStandIn.state.users.first { it.phone == "79990000001" }

    /**
     * Network type to login, as the server now holds them.
     */
    private fun logins() = user().sn.mapValues { it.value.login }

    /** A user with VK and Instagram linked opens the network editor from the profile tab. */
    private fun openEditor(): MainActivity {
        signIn()
        synchronized(BackendStandIn.lock) {
            user().sn["vk"] = SnAccount("vk:1", "old_vk", "Пользователь ВКонтакте", "https://backend.example/static/avatars/vk.png")
            user().sn["instagram"] = SnAccount("instagram:1", "my_insta", "Пользователь Instagram", "https://backend.example/static/avatars/instagram.png")
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.action_profile
        // The editor is opened only after the profile shows the seeded VK login.
        settle { main.findViewById<TextView?>(R.id.tvSocialProfiles)?.text?.contains("vk: old_vk") == true }
        main.findViewById<View>(R.id.tvEditSocialNetworks).performClick()
        // childCount counts laid-out rows only, which the tall screen lets reach five.
        settle { main.findViewById<RecyclerView?>(R.id.rvSocialNetworks)?.childCount == 5 }
        return main
    }

    private fun row(main: Activity, type: String): View {
        val list = main.findViewById<RecyclerView>(R.id.rvSocialNetworks)
        // Only laid-out rows are searched; the type text is the key, such as "vk".
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvSocialNetworkType).text == type }
    }

    private fun login(main: Activity, type: String) = row(main, type).findViewById<EditText>(R.id.etSocialNetworkLogin)

    private fun btnEdit(main: Activity) = main.findViewById<TextView>(R.id.btnEdit)

    private fun startEditing(main: Activity) {
        btnEdit(main).performClick()
        // Edit mode: login fields enabled and the button reading "Применить".
        settle { login(main, "vk").isEnabled && btnEdit(main).text == "Применить" }
    }

    @Test
    fun editsLoginsOnTheServer() {
        val main = openEditor()
        // The editor shows the VK name and the masked phone.
        assertTrue(texts(main).containsAll(listOf("Пользователь ВКонтакте", "+79*** ***01")))
        assertEquals("old_vk", login(main, "vk").text.toString())
        assertEquals("my_insta", login(main, "instagram").text.toString())

        startEditing(main)
        login(main, "vk").setText("new_vk")
        // The empty Facebook row gets a login, which adds a third entry on the server.
        login(main, "facebook").setText("my_fb")
        btnEdit(main).performClick()
        settle { btnEdit(main).text == "Редактировать" && !login(main, "vk").isEnabled }
        assertEquals(mapOf("vk" to "new_vk", "instagram" to "my_insta", "facebook" to "my_fb"), logins())

        // Back to the profile, which shows the saved logins
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        settle { main.findViewById<TextView?>(R.id.tvSocialProfiles)?.text?.contains("vk: new_vk") == true }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is ProfileFragment)

        // The profile put back gets the sign-in results: another VK account connects there
        main.findViewById<View>(R.id.btnConnectVk).performClick()
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra(VK.EXTRA_ACCESS_TOKEN, "vk-1"))
        settle { main.findViewById<TextView?>(R.id.tvSocialProfiles)?.text?.contains("vk: vk_") == true }
    }

    @Test
    fun deletesOnlyAfterConfirmation() {
        val main = openEditor()

        // "Удалить", then "Отмена": the login is back and no deletion is left pending
        startEditing(main)
        row(main, "vk").findViewById<View>(R.id.tvSocialNetworkDelete).performClick()
        // Cancelling the edit restores "old_vk" and drops the pending deletion.
        main.findViewById<View>(R.id.btnCancelEdit).performClick()
        settle { btnEdit(main).text == "Редактировать" && login(main, "vk").text.toString() == "old_vk" }
        // Apply with nothing pending must not open a confirmation dialog, so the latest dialog
        // stays this one.
        val noDialog = ShadowDialog.getLatestDialog()
        startEditing(main)
        btnEdit(main).performClick()
        settle { btnEdit(main).text == "Редактировать" }
        assertTrue(ShadowDialog.getLatestDialog() === noDialog)

        // Cancelled in the dialog: nothing is deleted
        startEditing(main)
        row(main, "vk").findViewById<View>(R.id.tvSocialNetworkDelete).performClick()
        // A deletion pending at Apply opens the confirmation dialog.
        btnEdit(main).performClick()
        val cancelled = ShadowDialog.getLatestDialog()
        assertTrue(texts(cancelled.window!!.decorView).contains("Удалить выбранные социальные сети?"))
        cancelled.findViewById<View>(R.id.btn_cancel).performClick()
        settle { btnEdit(main).text == "Редактировать" && login(main, "vk").text.toString() == "old_vk" }
        // btn_cancel leaves the server's accounts as they were.
        assertEquals(mapOf("vk" to "old_vk", "instagram" to "my_insta"), logins())

        // Confirmed: deleted on the server, the rest kept
        startEditing(main)
        val delete = row(main, "vk").findViewById<View>(R.id.tvSocialNetworkDelete)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        btnEdit(main).performClick()
        // Waits for a new dialog, not the one cancelled above.
        settle { ShadowDialog.getLatestDialog() !== cancelled }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_active).performClick()
        settle { btnEdit(main).text == "Редактировать" && !logins().containsKey("vk") }
        assertEquals(mapOf("instagram" to "my_insta"), logins())
        // The VK row stays with an empty login; Instagram is kept.
        settle { login(main, "vk").text.isEmpty() && login(main, "instagram").text.toString() == "my_insta" }

        // A deletion the server refuses shows the error and ends the progress
        val progress = main.findViewById<View>(R.id.progressBar)
        settle { progress.visibility == View.GONE }
        val confirmed = ShadowDialog.getLatestDialog()
        // With no tokens the next request is not authorized, so the server refuses the deletion.
        synchronized(BackendStandIn.lock) { BackendStandIn.state.tokens.clear() }
        startEditing(main)
        row(main, "instagram").findViewById<View>(R.id.tvSocialNetworkDelete).performClick()
        btnEdit(main).performClick()
        settle { ShadowDialog.getLatestDialog() !== confirmed }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_active).performClick()
        // Progress is shown right after confirming, before the answer.
        assertEquals(View.VISIBLE, progress.visibility)
        settle { "Что-то пошло не так" in texts(main) }
        // The error is shown and the progress hidden again.
        assertEquals(View.GONE, progress.visibility)
    }
}
