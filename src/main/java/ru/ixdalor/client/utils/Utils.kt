/*
 * Formats timestamps into relative day labels, converts sizes from dp to pixels, turns image URIs
 * into file paths, saves bitmaps to the media store and wraps navigation calls. A timestamp string
 * is parsed as UTC and handed to the Long overload. That overload picks a pattern by comparing the
 * date with the current day and year in the default time zone.
 */
package ru.ixdalor.client.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.DateUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import android.content.Context
import java.io.ByteArrayOutputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utils {

    /**
     * The pattern ends in a literal 'Z', so the zone is set to UTC before parsing; the resulting
     * millis then take the same label path as the Long overload.
     */
    fun getFormattedDate(timeString: String): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val time = format.parse(timeString).time
        return getFormattedDate(time)
    }

    fun getFormattedDate(time: Long): String {
        val currentDate = Calendar.getInstance()
        val date = Calendar.getInstance().apply {
            timeInMillis = time
        }
        // Cases are tried in order: today, then yesterday, then the same calendar year (day and
        // month only), else a full date with the year.
        return when {
            DateUtils.isToday(time) ->
                getTimeFormatted("'Сегодня в' HH:mm", date.time)
            isYesterday(time) ->
                getTimeFormatted("'Вчера в' HH:mm", date.time)
            currentDate.get(Calendar.YEAR) == date.get(Calendar.YEAR) -> getTimeFormatted(
                "dd MMMM '${
                    "в"
                }' HH:mm", date.time
            )
            else -> getTimeFormatted("dd MMMM yyyy '${
                "в"
            }' HH:mm", date.time)
        }
    }

    private fun isYesterday(date: Long): Boolean {
        val currentDate = Calendar.getInstance()
        val otherDate = Calendar.getInstance()
        otherDate.timeInMillis = date
        // Subtracting a day lets Calendar roll over month and year, so on January 1 the match
        // target is December 31 of the previous year.
        currentDate.add(Calendar.DAY_OF_MONTH, -1)
        return currentDate.get(Calendar.YEAR) == otherDate.get(Calendar.YEAR) &&
                currentDate.get(Calendar.MONTH) == otherDate.get(
            Calendar.MONTH
        ) &&
                currentDate.get(Calendar.DAY_OF_MONTH) == otherDate.get(
            Calendar.DAY_OF_MONTH
        )
    }

    private fun getTimeFormatted(format: String, time: Date): String {
        // The device locale decides the month names in the output.
        val dateFormat: DateFormat = SimpleDateFormat(format, Locale.getDefault())
        return dateFormat.format(time)
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10 at density 2.75 gives 27.5
     * + 0.5 = 28; system resources mean no Context is needed.
     */
    val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    val Float.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * Same scaling, but the Float is returned without truncation, 0.5 offset included.
     */
    fun Float.toDp() = (this * Resources.getSystem().displayMetrics.density + 0.5f)

    fun getPath(context: Context, uri: Uri): String {
        // A file URI already holds the path; an absent path yields an empty string.
        if ("file" == uri.scheme) {
            return if (uri.path != null) uri.path!! else ""
        }
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)!!
        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        return "file://" + cursor.getString(columnIndex).also { cursor.close() }
    }

    fun getImageUri(applicationContext: Context, photo: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // insertImage stores the bitmap in the shared image collection and returns its URI as a
        // string.
        val path = MediaStore.Images.Media.insertImage(
            applicationContext.contentResolver,
            photo,
            "Title",
            null
        )
        return Uri.parse(path)
    }

    /**
     * The cast throws if no NavHostFragment is found under viewId.
     */
    fun AppCompatActivity.navController(viewId: Int) = (supportFragmentManager.findFragmentById(
        viewId
    ) as NavHostFragment)
        .navController

    // Navigates only while the expected destination is current, so repeated calls don't crash
    fun NavController.navigateSafe(currentDestinationId: Int, actionId: Int, args: Bundle? = null) {
        // When there is no current destination, nothing is navigated.
        currentDestination?.let { destination ->
            if (destination.id == currentDestinationId) navigate(actionId, args)
        }
    }
}
