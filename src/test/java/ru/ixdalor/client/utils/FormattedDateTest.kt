/*
 * Checks Utils.getFormattedDate on ISO timestamps for today, yesterday, another day in this year
 * and a day in an older year. The default zone is pinned to UTC and the default locale to US, and
 * the finally block restores both.
 */
package ru.ixdalor.client.utils

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.ixdalor.client.AppTest

class FormattedDateTest : AppTest() {

    @Test
    fun todayYesterdayThisYearAndOlder() {
        val zone = TimeZone.getDefault()
        val locale = Locale.getDefault()
        // The ISO strings end in a literal Z, so UTC keeps the hour that is parsed back equal to
        // the hour that was set.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        Locale.setDefault(Locale.US)
        // The framework's clock (DateUtils) starts in 1970 under Robolectric: set it to the wall clock
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        try {
            val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            // Returns a Calendar the given number of days from now at 00:05. A negative count
            // moves forward.
            fun daysAgo(days: Int) = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_MONTH, -days)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 5)
            }
            assertEquals("Сегодня в 00:05", Utils.getFormattedDate(iso.format(daysAgo(0).time)))
            assertEquals("Вчера в 00:05", Utils.getFormattedDate(iso.format(daysAgo(1).time)))

            // Two days away, within this year
            val year = Calendar.getInstance().get(Calendar.YEAR)
            // If two days back falls in last year, two days ahead is used instead, so the date
            // stays in the current year. For example, on 1 January, daysAgo(2) is 30 December, so
            // 3 January is used.
            val thisYear = daysAgo(2).takeIf { it.get(Calendar.YEAR) == year } ?: daysAgo(-2)
            val expected = SimpleDateFormat("dd MMMM", Locale.US).format(thisYear.time) + " в 00:05"
            assertEquals(expected, Utils.getFormattedDate(iso.format(thisYear.time)))

            // A date in an earlier year also shows the year, with the US month name.
            assertEquals("28 December 2019 в 12:12", Utils.getFormattedDate("2019-12-28T12:12:12.121Z"))
        } finally {
            TimeZone.setDefault(zone)
            Locale.setDefault(locale)
        }
    }
}
