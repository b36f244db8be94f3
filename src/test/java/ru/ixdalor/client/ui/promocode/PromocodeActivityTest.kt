/*
 * Tests the user's promocodes screen with one bought promocode. The activity is first started with
 * the HTTPS proxy port set to a closed port, so loading fails and the connection error shows; the
 * port is put back before the retry, which loads the row. Both the text dialog and the barcode
 * dialog must give the bought code, and the barcode image is read back with ZXing.
 */
package ru.ixdalor.client.ui.promocode

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R

class PromocodeActivityTest : AppTest() {

    /**
     * Copies the bitmap's ARGB pixels into a luminance source, binarizes it and lets
     * MultiFormatReader find any supported code; decode throws if none is found.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun myPromocodesShowTheCodeAsTextAndBarcode() {
        signIn()
        val user = BackendStandIn.state.users.first { it.phone == "79990000001" }
        BackendStandIn.state.buy(user, "pivnaya-12", "p12-beer")
        // single makes sure the purchase added exactly one code.
        val code = user.bought.single().code

        // Offline first: the connection error with its retry, and no progress left spinning
        val port = System.getProperty("https.proxyPort")
        // The port is taken from a socket closed by use, so connections through that proxy are
        // refused.
        System.setProperty("https.proxyPort", ServerSocket(0).use { it.localPort }.toString())
        val activity = try {
            Robolectric.buildActivity(PromocodeActivity::class.java).setup().get().also {
                waitFor { it.findViewById<View>(R.id.layoutConnectionError).isShown }
            }
        } finally {
            // Restored before the retry, so the retry reaches the server.
            System.setProperty("https.proxyPort", port)
        }
        // The failed load leaves no progress bar showing.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBarUserLocation).visibility)
        activity.findViewById<View>(R.id.btnRetry).performClick()
        val rv = activity.findViewById<RecyclerView>(R.id.rvCities)
        settle { rv.findViewHolderForAdapterPosition(0) != null }
        assertTrue(texts(rv).containsAll(listOf("Пивная №12", "Бары", "Бокал пива", "Бокал светлого 0,5 л.", "200")))
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView

        row.findViewById<TextView>(R.id.textViewBuy).performClick()
        val text = ShadowDialog.getLatestDialog()
        assertEquals(code, text.findViewById<TextView>(R.id.textViewPromocode).text.toString())
        text.findViewById<TextView>(R.id.tvSignOut).performClick()

        row.findViewById<TextView>(R.id.imageCode).performClick()
        val barcode = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.textViewPromocode2)
        // The barcode drawable is a BitmapDrawable whose decoded text equals the code.
        assertEquals(code, decode((barcode.drawable as BitmapDrawable).bitmap))
    }
}
