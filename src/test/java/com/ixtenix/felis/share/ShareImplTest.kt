/*
 * Shares a bitmap and then a text through MainActivity's share and inspects the intents that go
 * out. Each share's intent is read back with sentIntent. The image share is checked for
 * ACTION_SEND, a FileProvider uri under the app's authority, the read grant and the file it points
 * to in the cache directory. The text share is checked for its EXTRA_TEXT.
 */
package com.ixtenix.felis.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import java.io.File
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.sentIntent
import com.ixtenix.felis.startProcess
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** MainActivity's share: the chooser, with the content behind the app's FileProvider. */
@RunWith(RobolectricTestRunner::class)
class ShareImplTest {

    @Before
    fun start() = startProcess()

    @Test
    fun bitmapAndTextGoThroughTheChooserTheBitmapAsAFileProviderUri() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // A solid red 4 by 3 bitmap, so the decoded file can be matched by its size.
        activity.share.shareBitmapImage(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        val image = sentIntent(activity)
        assertEquals(Intent.ACTION_SEND, image.action)
        @Suppress("DEPRECATION")
        val uri = image.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("${activity.packageName}.o7share.fileprovider", uri.authority)
        // Masking with the flag checks only that read permission is granted, whatever other flags
        // are set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, image.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The file behind the uri, in the cache directory the provider's paths cover.
        val shared = BitmapFactory.decodeFile(File(activity.cacheDir, uri.lastPathSegment!!).path)
        // Width 4 matches the bitmap created above, so the file really holds that image.
        assertEquals(4, shared.width)

        activity.share.shareText("Title", "Hello")
        val text = sentIntent(activity)
        assertEquals("Hello", text.getStringExtra(Intent.EXTRA_TEXT))
    }
}
