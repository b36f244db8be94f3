package ru.ixdalor.client.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.ixdalor.client.AppTest

class PlaceParcelTest : AppTest() {

    private fun roundTrip(place: Place): Place {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(place, 0)
        parcel.setDataPosition(0)
        return parcel.readParcelable<Place>(Place::class.java.classLoader)!!.also { parcel.recycle() }
    }

    @Test
    fun placeSurvivesParcellingWithAndWithoutOptionalFields() {
        val full = Place(
            "coffee-point", "Кофе Поинт", "Кафе", "https://x/logo.png", 1.5F, "₽", 10, 150,
            listOf(PlaceService("https://x/wifi.png", "Wi-Fi")), arrayListOf("https://x/1.png", "https://x/2.png"),
            listOf(Address("ул. Тверская, 12", listOf(Address.WH("08:00", "22:00"), Address.WH(null, null)))),
            listOf(Goods("1", "Капучино", "300 мл")), listOf("+7 1", "+7 2"), "a@b.c", "https://site", "vk", "ig", "fb", "tw",
            "tt", "info", listOf("кофе", "москва"), listOf("rule"), true, 0.4F, false, 2
        )
        assertEquals(full, roundTrip(full))
        val bare = Place(logo = null, tiktok = null, hashtags = null, distance = null, promocodes_count = null)
        assertEquals(bare, roundTrip(bare))
        assertEquals(Place(isHeader = true), roundTrip(Place(isHeader = true)))
    }
}
