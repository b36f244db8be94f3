package ru.ixdalor.client.ui.posting

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import backend.BackendStandIn
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.vk.api.sdk.VK
import java.io.File
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.ixdalor.client.AppTest
import ru.ixdalor.client.R
import ru.ixdalor.client.model.SocialNetworks
import ru.ixdalor.client.model.User
import ru.ixdalor.client.ui.placeDetails.PlaceDetailsActivity
import ru.ixdalor.client.ui.webLogin.WebLoginActivity
import ru.ixdalor.client.utils.SharedPreferencesUtils

class PostingActivityTest : AppTest() {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Bytes written to the files the app reads as photos: the camera's output file and the file
     * picked from the gallery.
     */
    private val png: ByteArray = Base64.getDecoder()
        .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Takes the intent off the queue of activities started for result, so each expected start
     * needs exactly one call.
     */
    private fun startedFor(activity: Activity) = shadowOf(activity).nextStartedActivityForResult.intent

    /** The user allowed the permissions; the phone has a camera app and apps to share to. */
    @Before
    fun device() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA)
        // With these entries the package manager reports an app for camera capture and for image
        // sharing.
        listOf(Intent(MediaStore.ACTION_IMAGE_CAPTURE), Intent(Intent.ACTION_SEND).setType("image/*")).forEach {
            shadowOf(app.packageManager).addResolveInfoForIntent(it, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "com.example.other"; name = "Other" }
            })
        }
        signIn()
    }

    @Test
    fun postsTheHashtagsWithARecommendedAndACameraPhotoToVkSigningInFirst() {
        // The post starts from a place's details with its hashtags and photos
        val details = Robolectric.buildActivity(PlaceDetailsActivity::class.java,
            Intent(app, PlaceDetailsActivity::class.java).putExtra("id", "coffee-point")).setup().get()
        // Waits for the loaded details before btnMakePost, so the post starts with this place's
        // hashtags and photos.
        settle { texts(details).contains("Кофе Поинт") }
        click(details, R.id.btnMakePost)
        val posting = Robolectric.buildActivity(PostingActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        val text = "#кофепоинт, #кофе, #москва"
        // The hashtags arrive joined with ", ", and the pager shows two photos.
        assertEquals(text, posting.findViewById<EditText>(R.id.etText4post).text.toString())
        assertEquals(2, posting.findViewById<ViewPager>(R.id.viewPagerPosting).adapter!!.count)

        // VK is not connected: its sign-in first, then the recommended photo, saved to the phone, goes to the wall
        click(posting, R.id.btnVk)
        val login = startedFor(posting)
        assertEquals(VK.ACTION_AUTH, login.action)
        // The token alone finishes the VK flow: the post goes to the wall with no second tap.
        shadowOf(posting).receiveResult(login, Activity.RESULT_OK, Intent().putExtra(VK.EXTRA_ACCESS_TOKEN, "vk-1"))
        settle { BackendStandIn.vkPosts().isNotEmpty() }
        assertEquals(text, BackendStandIn.vkPosts().single().message)
        // One attachment, the recommended photo.
        assertEquals(1, BackendStandIn.vkPosts().single().attachments.size)

        // A photo from the camera, written where the camera was told to, goes to the wall after the sign-in
        click(posting, R.id.cardTakePhoto)
        val camera = startedFor(posting)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera is told to write to this Uri; its last path segment names a file in the app's
        // external Pictures folder, which the test fills in the camera's place.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        File(posting.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!).writeBytes(png)
        // The result carries no data, because with EXTRA_OUTPUT the picture is in the file, not in
        // the returned intent.
        shadowOf(posting).receiveResult(camera, Activity.RESULT_OK, null)
        // VK sign-in is started again here and answered the same way.
        click(posting, R.id.btnVk)
        shadowOf(posting).receiveResult(startedFor(posting), Activity.RESULT_OK, Intent().putExtra(VK.EXTRA_ACCESS_TOKEN, "vk-1"))
        // Second post, confirmed by the "Опубликовано" toast.
        settle { BackendStandIn.vkPosts().size == 2 && ShadowToast.getTextOfLatestToast() == "Опубликовано" }
        assertEquals(1, BackendStandIn.vkPosts()[1].attachments.size)
    }

    @Test
    fun eachNetworkSignsInFirstOnlyWhenNotConnected() {
        // Facebook is connected (as the profile tab stored it), the others are not
        SharedPreferencesUtils.saveUserInfo(User("Пользователь", "", "1234 5678").apply { socialNetworks.add(SocialNetworks.FACEBOOK) })
        // The hashtags come straight from the extra, with no place details screen.
        val posting = Robolectric.buildActivity(PostingActivity::class.java,
            Intent(app, PostingActivity::class.java).putExtra("hashtags", "#бургерхаус")).setup().get()

        // No photo yet
        click(posting, R.id.btnFacebook)
        // No photo chosen yet, so the Facebook tap only asks for an image.
        settle { texts(posting).contains("Выберите изображение") }

        click(posting, R.id.cardChooseFromGallery)
        val gallery = startedFor(posting)
        assertEquals(Intent.ACTION_PICK, gallery.action)
        // A temporary file holding the png bytes stands as the gallery pick and is returned as the
        // result's data.
        val photo = Uri.fromFile(File.createTempFile("photo", ".png").apply { writeBytes(png) })
        shadowOf(posting).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(photo))

        // Connected: straight to the Facebook app with the photo
        click(posting, R.id.btnFacebook)
        val share = startedFor(posting)
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share carries the picked Uri unchanged.
        assertEquals(photo, share.getParcelableExtra(Intent.EXTRA_STREAM))

        // Not connected: the sign-in first, then the tweet
        click(posting, R.id.btnTwitter)
        val twitterLogin = startedFor(posting)
        assertEquals(TwitterAuthClient.ACTION_AUTHORIZE, twitterLogin.action)
        shadowOf(posting).receiveResult(twitterLogin, Activity.RESULT_OK,
            Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-1").putExtra(TwitterAuthClient.EXTRA_TOKEN_SECRET, "s"))
        settle { shadowOf(posting).peekNextStartedActivity()?.action == Intent.ACTION_SEND }
        val tweet = shadowOf(posting).nextStartedActivity
        // The tweet text is just the hashtags.
        assertEquals("#бургерхаус", tweet.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(photo, tweet.getParcelableExtra(Intent.EXTRA_STREAM))

        click(posting, R.id.btnInstagram)
        val instagramLogin = startedFor(posting)
        // Instagram signs in through WebLoginActivity, keyed "Instagram".
        assertEquals(WebLoginActivity::class.java.name, instagramLogin.component!!.className)
        assertEquals("Instagram", instagramLogin.getStringExtra("key"))

        click(posting, R.id.btnTikTok)
        // TikTok's authorization is started with a plain startActivity.
        assertEquals(TikTokOpenApi.ACTION_AUTHORIZE, shadowOf(posting).nextStartedActivity.action)
    }
}
