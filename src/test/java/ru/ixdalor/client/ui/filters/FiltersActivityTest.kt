/*
 * Checks the filters screen. Categories arrive ticked from the "filters" extra, the reset button
 * clears every tick, and apply finishes with RESULT_OK and the ticked category keys in the result.
 */
package ru.ixdalor.client.ui.filters

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R

class FiltersActivityTest : AppTest() {

    @Test
    fun categoriesAreTickedResetAndApplied() {
        signIn()
        val intent = Intent().putExtra("filters", arrayOf("bar"))
        val activity = Robolectric.buildActivity(FiltersActivity::class.java, intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvFilters)
        // Adapter positions 1 to 5 are the category rows and position 0 is the header; an entry is
        // null while its row is not yet bound.
        val boxes = { (1..5).map { rv.findViewHolderForAdapterPosition(it)?.itemView as CheckBox? } }
        settle { boxes().none { it == null } }
        assertEquals(listOf("Категории", "Кафе", "Бары", "Рестораны", "Красота", "Фитнес"), texts(rv))
        // Only the second category row is checked, matching the "bar" key passed in the intent.
        assertEquals(listOf(false, true, false, false, false), boxes().map { it!!.isChecked })

        boxes()[0]!!.performClick() // tick "Кафе"
        activity.findViewById<android.view.View>(R.id.imageViewUpdate).performClick() // reset
        // The reset clears both the tick just made and the one preset from the intent.
        settle { boxes().all { it != null && !it.isChecked } }

        boxes()[2]!!.performClick() // tick "Рестораны"
        activity.findViewById<android.view.View>(R.id.btnApply).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Ticking the third row yields the key "restaurant", and it is the only key because the
        // reset removed the earlier ticks.
        assertArrayEquals(arrayOf("restaurant"), shadowOf(activity).resultIntent.getStringArrayExtra("filters"))
    }
}
