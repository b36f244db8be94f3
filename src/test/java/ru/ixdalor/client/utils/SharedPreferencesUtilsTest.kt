package ru.ixdalor.client.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.model.Token
import ru.ixdalor.client.utils.SharedPreferencesUtils as Prefs

class SharedPreferencesUtilsTest : AppTest() {

    @Test
    fun keepsTheTokenAndTheFlags() {
        assertEquals("", Prefs.getToken())
        assertFalse(Prefs.isFirstLaunch || Prefs.isUserAuthorized || Prefs.isDataCleared)
        assertTrue(Prefs.isFirst())

        Prefs.saveUserDataAnon(Token().apply { token = "device-token" })
        assertEquals("device-token", Prefs.getToken())
        assertTrue(Prefs.isUserAnon())
        // Data without a token (as after a web sign-in) keeps the stored token
        Prefs.saveUserDataAuth(Token().apply { sn.instagram = "csrf" })
        assertEquals("device-token", Prefs.getToken())
        assertFalse(Prefs.isUserAnon())
        Prefs.saveUserDataAuth(Token().apply { token = "user-token" })
        assertEquals("user-token", Prefs.getToken())

        Prefs.saveFirstLaunch()
        Prefs.saveUserAuthorized()
        Prefs.isSetFirst()
        assertTrue(Prefs.isFirstLaunch && Prefs.isUserAuthorized)
        assertFalse(Prefs.isFirst())
        Prefs.deleteUserAuthorized()
        assertFalse(Prefs.isUserAuthorized)

        Prefs.clearData()
        assertEquals("", Prefs.getToken())
        assertFalse(Prefs.isFirstLaunch)
        assertTrue(Prefs.isDataCleared && Prefs.isUserAnon() && Prefs.isFirst())
    }
}
